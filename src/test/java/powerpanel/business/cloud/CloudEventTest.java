package powerpanel.business.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import powerpanel.business.cloud.CloudEvent.EventCode;
import powerpanel.business.cloud.CloudEvent.EventType;

public class CloudEventTest {

    /**
     * The program encodes six events and decodes each back to its own name, the field giving the
     * type and the mask the bit.
     */
    @Test
    public void mainPrintsEachEventAsHexAndItsDecodedName() throws Exception {
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        PrintStream original = System.out;
        System.setOut(new PrintStream(captured, true, "UTF-8"));
        try {
            CloudEvent.main(new String[0]);
        } finally {
            System.setOut(original);
        }
        String[] expected = {
            "event to hex: 0020", "eventInHex to event name: ID_AVR_BUCK_RESTORE",
            "event to hex: 0100", "eventInHex to event name: ID_NCL_ON",
            "event to hex: 0001", "eventInHex to event name: ID_UPS_OVERLOAD",
            "event to hex: 0010", "eventInHex to event name: ID_BATTERY_NOT_WELL",
            "event to hex: 0010", "eventInHex to event name: ID_CALIBRATION_COMPLETE",
            "event to hex: 0004", "eventInHex to event name: ID_DEVICE_OFFLINE",
        };
        assertArrayEquals(expected, captured.toString("UTF-8").split("\\R"));
    }

    @Test
    public void getEventInHexStringPadsTheOneHotMaskToFourDigits() {
        assertEquals("0001", CloudEvent.getEventInHexString(0));
        assertEquals("8000", CloudEvent.getEventInHexString(15));
        assertEquals("0000", CloudEvent.getEventInHexString(-1));
    }

    /**
     * An empty field is passed over, the first set field wins, the later fields are reached when
     * they are the only one set, and a multi-bit mask decodes by its highest bit.
     */
    @Test
    public void getEventNameDecodesTheFirstSetFieldByItsHighestBit() {
        CloudEvent event = new CloudEvent();
        event.I = "";
        event.O = CloudEvent.getEventInHexString(1);
        event.U = CloudEvent.getEventInHexString(2);
        assertEquals("ID_UPS_ON", CloudEvent.getEventName(event));

        CloudEvent fault = new CloudEvent();
        fault.H = "0050";
        assertEquals("ID_HARDWARE_STATUS_RESTORE", CloudEvent.getEventName(fault));

        CloudEvent last = new CloudEvent();
        last.B1 = "0002";
        assertEquals("ID_BATTERY_CAPACITY_IS_CRITICAL_LOW", CloudEvent.getEventName(last));
    }

    /**
     * Nothing set gives "", and so does a chosen field that decodes to no constant, even when a
     * later field is set.
     */
    @Test
    public void getEventNameGivesEmptyWhenNothingDecodes() {
        assertEquals("", CloudEvent.getEventName(new CloudEvent()));

        CloudEvent event = new CloudEvent();
        event.I = "0000";
        event.O = "0001";
        assertEquals("", CloudEvent.getEventName(event));
    }

    @Test(expected = NumberFormatException.class)
    public void getEventNameRejectsTextThatIsNotHex() {
        CloudEvent event = new CloudEvent();
        event.U = "00G0";
        CloudEvent.getEventName(event);
    }

    @Test
    public void fromValueReturnsTheConstantOfThatTypeAndIndex() {
        assertSame(EventCode.ID_NCL_ON,
                EventCode.fromValue(EventCode.ID_NCL_ON.emqEvent(), EventType.OUTPUT));
        assertNull(EventCode.fromValue(16, EventType.INPUT));
        assertNull(EventCode.fromValue(-1, EventType.INPUT));
    }

    /**
     * Every type fills its sixteen bit positions once, and a websiteEvent is either -1 or
     * 16 * the type's ordinal + emqEvent.
     */
    @Test
    public void everyTypeHasSixteenBitsAndConsistentWebsiteEvents() {
        for (EventType type : EventType.values()) {
            boolean[] seen = new boolean[16];
            int count = 0;
            for (EventCode code : EventCode.values()) {
                if (code.eventType() != type) {
                    continue;
                }
                count++;
                int bit = code.emqEvent();
                assertTrue(code + " bit " + bit, bit >= 0 && bit < 16 && !seen[bit]);
                seen[bit] = true;
                int website = code.websiteEvent();
                assertTrue(code + " website " + website,
                        website == -1 || website == 16 * type.ordinal() + bit);
            }
            assertEquals(type.name(), 16, count);
        }
    }
}
