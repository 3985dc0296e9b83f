/*
 * Converts UPS events to and from a compact cloud form. Each event is a single set bit in a 16-bit
 * mask, written as four uppercase hex digits and stored in one of eight string fields chosen by
 * event category. EventCode gives every EventType sixteen slots, numbered 0 to 15 by emqEvent.
 * getEventInHexString shifts one bit into the slot's position and pads the hex; getEventName
 * parses the hex back, finds the highest set bit and looks up the constant by slot and type. The
 * category travels only as the choice of field, so a writer must fill the field that getEventName
 * pairs with the intended type.
 */
package powerpanel.business.cloud;

public class CloudEvent {

    public enum EventType {
        INPUT,
        OUTPUT,
        UPS_STATUS,
        BATTERY_STATUS,
        DIAGNOSTIC,
        UPS_COMMUNICATION,
        HARDWARE_FAULT,
        BATTERY_STATUS_1,
    }

    public enum EventCode {
        /**
         * Each type block fills slots 0 to 15 with no gaps and no repeats, reserved names
         * included. Any single-bit mask in the low 16 bits therefore resolves to some constant,
         * and a reserved name is returned like any other.
         */
        ID_UTILITY_FAILURE(0, 0, EventType.INPUT),
        ID_UTILITY_FAILURE_RESTORE(1, 1, EventType.INPUT),
        ID_AVR_BOOST_ACTIVE(2, 2, EventType.INPUT),
        ID_AVR_BUCK_ACTIVE(3, 3, EventType.INPUT),
        ID_AVR_BOOST_RESTORE(4, 4, EventType.INPUT),
        ID_AVR_BUCK_RESTORE(5, 5, EventType.INPUT),
        ID_UTILITY_TRANSFER_HIGH(6, 6, EventType.INPUT),
        ID_UTILITY_TRANSFER_HIGH_RESTORE(7, 7, EventType.INPUT),
        ID_UTILITY_TRANSFER_LOW(8, 8, EventType.INPUT),
        ID_UTILITY_TRANSFER_LOW_RESTORE(9, 9, EventType.INPUT),
        INPUT_reserved1(10, -1, EventType.INPUT),
        INPUT_reserved2(11, -1, EventType.INPUT),
        INPUT_reserved3(12, -1, EventType.INPUT),
        INPUT_reserved4(13, -1, EventType.INPUT),
        INPUT_reserved5(14, -1, EventType.INPUT),
        INPUT_reserved6(15, -1, EventType.INPUT),

        ID_UPS_OFF(0, 16, EventType.OUTPUT),
        ID_UPS_ON(1, 17, EventType.OUTPUT),
        ID_UPS_SLEEP(2, 18, EventType.OUTPUT),
        ID_UPS_WAKE(3, 19, EventType.OUTPUT),
        ID_UPS_BYPASS(4, 20, EventType.OUTPUT),
        ID_UPS_BYPASS_RESTORE(5, 21, EventType.OUTPUT),
        ID_BYPASS_OVERLAD(6, 22, EventType.OUTPUT),
        ID_BYPASS_OVERLAD_RESTORE(7, 23, EventType.OUTPUT),
        ID_NCL_ON(8, 24, EventType.OUTPUT),
        ID_NCL_OFF(9, 25, EventType.OUTPUT),
        OUTPUT_reserved1(10, -1, EventType.OUTPUT),
        OUTPUT_reserved2(11, -1, EventType.OUTPUT),
        OUTPUT_reserved3(12, -1, EventType.OUTPUT),
        OUTPUT_reserved4(13, -1, EventType.OUTPUT),
        OUTPUT_reserved5(14, -1, EventType.OUTPUT),
        OUTPUT_reserved6(15, -1, EventType.OUTPUT),

        ID_UPS_OVERLOAD(0, 32, EventType.UPS_STATUS),
        ID_UPS_OVERLOAD_RESTORE(1, 33, EventType.UPS_STATUS),
        ID_TEMP_HIGH(2, 34, EventType.UPS_STATUS),
        ID_TEMP_HIGH_RESTORE(3, 35, EventType.UPS_STATUS),
        ID_HARDWARE_FAULT(4, 36, EventType.UPS_STATUS),
        ID_ENTER_ECO(5, 37, EventType.UPS_STATUS),
        ID_LEAVE_ECO(6, 38, EventType.UPS_STATUS),
        ID_WIRING_FAULT(7, 39, EventType.UPS_STATUS),
        ID_WIRING_FAULT_RESTORE(8, 40, EventType.UPS_STATUS),
        ID_FIRMWARE_UPDATE_START(9, 41, EventType.UPS_STATUS),
        ID_FIRMWARE_UPDATE_OVER(10, 42, EventType.UPS_STATUS),
        UPS_STATUS_reserved1(11, -1, EventType.UPS_STATUS),
        UPS_STATUS_reserved2(12, -1, EventType.UPS_STATUS),
        UPS_STATUS_reserved3(13, -1, EventType.UPS_STATUS),
        UPS_STATUS_reserved4(14, -1, EventType.UPS_STATUS),
        ID_HARDWARE_STATUS(15, -1, EventType.UPS_STATUS),

        ID_BATTERY_LOW(0, 48, EventType.BATTERY_STATUS),
        ID_BATTERY_LOW_RESTORE(1, 49, EventType.BATTERY_STATUS),
        ID_BATTERY_ABNORMAL(2, 50, EventType.BATTERY_STATUS),
        ID_BATTERY_NOT_PRESENT(3, 51, EventType.BATTERY_STATUS),
        ID_BATTERY_NOT_WELL(4, 52, EventType.BATTERY_STATUS),
        ID_BATTERY_REPLACED(5, 53, EventType.BATTERY_STATUS),
        BATTERY_STATUS_reserved1(6, -1, EventType.BATTERY_STATUS),
        BATTERY_STATUS_reserved2(7, -1, EventType.BATTERY_STATUS),
        BATTERY_STATUS_reserved3(8, -1, EventType.BATTERY_STATUS),
        BATTERY_STATUS_reserved4(9, -1, EventType.BATTERY_STATUS),
        BATTERY_STATUS_reserved5(10, -1, EventType.BATTERY_STATUS),
        BATTERY_STATUS_reserved6(11, -1, EventType.BATTERY_STATUS),
        BATTERY_STATUS_reserved7(12, -1, EventType.BATTERY_STATUS),
        BATTERY_STATUS_reserved8(13, -1, EventType.BATTERY_STATUS),
        BATTERY_STATUS_reserved9(14, -1, EventType.BATTERY_STATUS),
        BATTERY_STATUS_reserved10(15, -1, EventType.BATTERY_STATUS),

        ID_BATTERY_TEST_START(0, 64, EventType.DIAGNOSTIC),
        ID_BATTERY_TEST_PASS(1, 65, EventType.DIAGNOSTIC),
        ID_BATTERY_TEST_FAIL(2, 66, EventType.DIAGNOSTIC),
        ID_CALIBRATION_START(3, 67, EventType.DIAGNOSTIC),
        ID_CALIBRATION_COMPLETE(4, 68, EventType.DIAGNOSTIC),
        ID_CALIBRATION_ABORT(5, 69, EventType.DIAGNOSTIC),
        DIAGNOSTIC_reserved1(6, -1, EventType.DIAGNOSTIC),
        DIAGNOSTIC_reserved2(7, -1, EventType.DIAGNOSTIC),
        DIAGNOSTIC_reserved3(8, -1, EventType.DIAGNOSTIC),
        DIAGNOSTIC_reserved4(9, -1, EventType.DIAGNOSTIC),
        DIAGNOSTIC_reserved5(10, -1, EventType.DIAGNOSTIC),
        DIAGNOSTIC_reserved6(11, -1, EventType.DIAGNOSTIC),
        DIAGNOSTIC_reserved7(12, -1, EventType.DIAGNOSTIC),
        DIAGNOSTIC_reserved8(13, -1, EventType.DIAGNOSTIC),
        DIAGNOSTIC_reserved9(14, -1, EventType.DIAGNOSTIC),
        DIAGNOSTIC_reserved10(15, -1, EventType.DIAGNOSTIC),

        ID_COMMUNICATION_LOST(0, 80, EventType.UPS_COMMUNICATION),
        ID_COMMUNICATION_ESTABLISHED(1, 81, EventType.UPS_COMMUNICATION),
        ID_DEVICE_OFFLINE(2, 82, EventType.UPS_COMMUNICATION),
        ID_DEVICE_ONLINE(3, 83, EventType.UPS_COMMUNICATION),
        UPS_COMMUNICATION_reserved1(4, -1, EventType.UPS_COMMUNICATION),
        UPS_COMMUNICATION_reserved2(5, -1, EventType.UPS_COMMUNICATION),
        UPS_COMMUNICATION_reserved3(6, -1, EventType.UPS_COMMUNICATION),
        UPS_COMMUNICATION_reserved4(7, -1, EventType.UPS_COMMUNICATION),
        UPS_COMMUNICATION_reserved5(8, -1, EventType.UPS_COMMUNICATION),
        UPS_COMMUNICATION_reserved6(9, -1, EventType.UPS_COMMUNICATION),
        UPS_COMMUNICATION_reserved7(10, -1, EventType.UPS_COMMUNICATION),
        UPS_COMMUNICATION_reserved8(11, -1, EventType.UPS_COMMUNICATION),
        UPS_COMMUNICATION_reserved9(12, -1, EventType.UPS_COMMUNICATION),
        UPS_COMMUNICATION_reserved10(13, -1, EventType.UPS_COMMUNICATION),
        UPS_COMMUNICATION_reserved11(14, -1, EventType.UPS_COMMUNICATION),
        UPS_COMMUNICATION_reserved12(15, -1, EventType.UPS_COMMUNICATION),

        HARDWARE_FAULT_reserved1(0, -1, EventType.HARDWARE_FAULT),
        HARDWARE_FAULT_reserved2(1, -1, EventType.HARDWARE_FAULT),
        HARDWARE_FAULT_reserved3(2, -1, EventType.HARDWARE_FAULT),
        HARDWARE_FAULT_reserved4(3, -1, EventType.HARDWARE_FAULT),
        ID_HARDWARE_FAULT_RESTORE(4, -1, EventType.HARDWARE_FAULT),
        HARDWARE_FAULT_reserved5(5, -1, EventType.HARDWARE_FAULT),
        ID_HARDWARE_STATUS_RESTORE(6, -1, EventType.HARDWARE_FAULT),
        HARDWARE_FAULT_reserved6(7, -1, EventType.HARDWARE_FAULT),
        HARDWARE_FAULT_reserved7(8, -1, EventType.HARDWARE_FAULT),
        HARDWARE_FAULT_reserved8(9, -1, EventType.HARDWARE_FAULT),
        HARDWARE_FAULT_reserved9(10, -1, EventType.HARDWARE_FAULT),
        HARDWARE_FAULT_reserved10(11, -1, EventType.HARDWARE_FAULT),
        HARDWARE_FAULT_reserved11(12, -1, EventType.HARDWARE_FAULT),
        HARDWARE_FAULT_reserved12(13, -1, EventType.HARDWARE_FAULT),
        HARDWARE_FAULT_reserved13(14, -1, EventType.HARDWARE_FAULT),
        HARDWARE_FAULT_reserved14(15, -1, EventType.HARDWARE_FAULT),

        ID_REMAINING_RUNTIME_NOT_EXHAUSTED(0, -1, EventType.BATTERY_STATUS_1),
        ID_BATTERY_CAPACITY_IS_CRITICAL_LOW(1, -1, EventType.BATTERY_STATUS_1),
        ID_BATTERY_REPLACEMENT_RECOMMENDED(2, -1, EventType.BATTERY_STATUS_1),
        BATTERY_STATUS_1_reserved1(3, -1, EventType.BATTERY_STATUS_1),
        BATTERY_STATUS_1_reserved2(4, -1, EventType.BATTERY_STATUS_1),
        BATTERY_STATUS_1_reserved3(5, -1, EventType.BATTERY_STATUS_1),
        BATTERY_STATUS_1_reserved4(6, -1, EventType.BATTERY_STATUS_1),
        BATTERY_STATUS_1_reserved5(7, -1, EventType.BATTERY_STATUS_1),
        BATTERY_STATUS_1_reserved6(8, -1, EventType.BATTERY_STATUS_1),
        BATTERY_STATUS_1_reserved7(9, -1, EventType.BATTERY_STATUS_1),
        BATTERY_STATUS_1_reserved8(10, -1, EventType.BATTERY_STATUS_1),
        BATTERY_STATUS_1_reserved9(11, -1, EventType.BATTERY_STATUS_1),
        BATTERY_STATUS_1_reserved10(12, -1, EventType.BATTERY_STATUS_1),
        BATTERY_STATUS_1_reserved11(13, -1, EventType.BATTERY_STATUS_1),
        BATTERY_STATUS_1_reserved12(14, -1, EventType.BATTERY_STATUS_1),
        BATTERY_STATUS_1_reserved13(15, -1, EventType.BATTERY_STATUS_1);


        /**
         * emqEvent and eventType are the key for fromValue, and emqEvent is the bit position for
         * getEventInHexString. websiteEvent is only read through its accessor here.
         */
        int emqEvent;
        /**
         * For most named constants of the first six types, websiteEvent equals the type's position
         * in EventType times 16 plus emqEvent; for example, ID_NCL_ON is 1*16+8 = 24. Reserved
         * slots, ID_HARDWARE_STATUS and every HARDWARE_FAULT and BATTERY_STATUS_1 entry hold -1.
         */
        int websiteEvent;
        EventType eventType;

        EventCode(int emq, int website, EventType eventType) {
            this.emqEvent = emq;
            this.websiteEvent = website;
            this.eventType = eventType;
        }

        public int emqEvent() {
            return emqEvent;
        }

        public int websiteEvent() {
            return websiteEvent;
        }

        public EventType eventType() {
            return eventType;
        }

        /**
         * Returns the constant of the given type with that emqEvent. Every type reuses 0..15, so
         * the type is part of the key. Values outside 0..15, including -1, give null.
         */
        public static EventCode fromValue(int value, EventType eventType) {
            // Scans all 128 constants (8 types of 16) on each call and returns the first match;
            // since no type repeats a slot, at most one constant can match.
            for (EventCode eventCode : EventCode.values()) {
                if (eventCode.emqEvent() == value && eventCode.eventType() == eventType) {
                    return eventCode;
                }
            }
            return null;
        }

    }

    /**
     * Four hex digits cover the sixteen slots of one type: slot 15 becomes 0x8000, the widest
     * value, exactly four digits.
     */
    public final static int EVENT_HEX_LENGTH = 4;

    public static String getEventInHexString(int event) {
        // Example: emqEvent 5 becomes 1<<5 = 32, hex "20", padded to "0020".
        return translateEventInHexString(operateEventBit(event));
    }

    /**
     * event bit operation
     */
    private static int operateEventBit(int event) {
        int result = 0;
        // A negative event sets no bit, so the result is 0 and the string "0000", which
        // getEventName maps back to no name.
        if (event >= 0) {
            result |= 1 << event;
        }
        return result;
    }

    /**
     * Returns the index of the highest set bit, or -1 when no bit is set.
     */
    private static int getEventOperatedBit(int emqEventInDecimal) {
        // Starting at -1 makes an input of 0 return -1, which fromValue matches to no constant.
        // Trace: 32 halves six times before reaching 0, so the count ends at 5. For a four-digit
        // mask with several bits set, such as 0x0021, the lower bits are shifted out and only the
        // highest, 5, decides.
        int operatedEventBit = -1;
        while (emqEventInDecimal != 0) {
            emqEventInDecimal >>= 1;
            operatedEventBit++;
        }
        return operatedEventBit;
    }

    /**
     * event in hex, left-padded with zeros to EVENT_HEX_LENGTH characters
     */
    private static String translateEventInHexString(int event) {
        // The output is uppercase, but Integer.parseUnsignedInt in getEventName accepts either
        // case, so decoding does not depend on it.
        String hex = Integer.toHexString(event).toUpperCase();

        int length = hex.length();
        // Padding only adds zeros on the left; a string already four or more digits long is
        // returned unchanged, for example "8000".
        if (length < EVENT_HEX_LENGTH) {
            for (int lengthIndex = length; lengthIndex < EVENT_HEX_LENGTH; lengthIndex++) {
                hex = '0' + hex;
            }
        }

        return hex;
    }

    /**
     * Each field holds one hex mask of the kind getEventInHexString produces. getEventName skips
     * fields that are null or empty and reads the first one that is not.
     */
    public String I = null;
    public String O = null;
    public String U = null;
    public String B = null;
    public String D = null;
    public String C = null;
    public String H = null;
    public String B1 = null;

    public static String getEventName(CloudEvent cloudEvent) {
        // Only the first non-empty field in the order I, O, U, B, D, C, H, B1 is examined. If its
        // mask maps to no constant, the method returns "" without trying the later fields; for
        // example, I = "0000" together with O = "0100" gives "".
        if (cloudEvent.I != null && !cloudEvent.I.isEmpty()) {
            // Example: "0020" parses to 32, whose highest bit is 5, and slot 5 of INPUT is
            // ID_AVR_BUCK_RESTORE. A string that is not hex, or that does not fit in 32 bits,
            // makes Integer.parseUnsignedInt throw NumberFormatException, which is not caught
            // here.
            EventCode eventCode = EventCode.fromValue(getEventEnumIndexFromHexString(cloudEvent.I),
                    EventType.INPUT);
            if (eventCode != null) {
                return eventCode.name();
            }
        } else if (cloudEvent.O != null && !cloudEvent.O.isEmpty()) {
            // The same decode as for I, now keyed to OUTPUT; "0100" gives slot 8, which is
            // ID_NCL_ON.
            EventCode eventCode = EventCode.fromValue(getEventEnumIndexFromHexString(cloudEvent.O),
                    EventType.OUTPUT);
            if (eventCode != null) {
                return eventCode.name();
            }
        } else if (cloudEvent.U != null && !cloudEvent.U.isEmpty()) {
            EventCode eventCode = EventCode.fromValue(getEventEnumIndexFromHexString(cloudEvent.U),
                    EventType.UPS_STATUS);
            if (eventCode != null) {
                return eventCode.name();
            }
        } else if (cloudEvent.B != null && !cloudEvent.B.isEmpty()) {
            EventCode eventCode = EventCode.fromValue(getEventEnumIndexFromHexString(cloudEvent.B),
                    EventType.BATTERY_STATUS);
            if (eventCode != null) {
                return eventCode.name();
            }
        } else if (cloudEvent.D != null && !cloudEvent.D.isEmpty()) {
            EventCode eventCode = EventCode.fromValue(getEventEnumIndexFromHexString(cloudEvent.D),
                    EventType.DIAGNOSTIC);
            if (eventCode != null) {
                return eventCode.name();
            }
        } else if (cloudEvent.C != null && !cloudEvent.C.isEmpty()) {
            EventCode eventCode = EventCode.fromValue(getEventEnumIndexFromHexString(cloudEvent.C),
                    EventType.UPS_COMMUNICATION);
            if (eventCode != null) {
                return eventCode.name();
            }
        } else if (cloudEvent.H != null && !cloudEvent.H.isEmpty()) {
            // HARDWARE_FAULT slots 4 and 6 are the only named ones in this type; any other set bit
            // from 0 to 15 returns a reserved name.
            EventCode eventCode = EventCode.fromValue(getEventEnumIndexFromHexString(cloudEvent.H),
                    EventType.HARDWARE_FAULT);
            if (eventCode != null) {
                return eventCode.name();
            }
        } else if (cloudEvent.B1 != null && !cloudEvent.B1.isEmpty()) {
            EventCode eventCode = EventCode.fromValue(getEventEnumIndexFromHexString(cloudEvent.B1),
                    EventType.BATTERY_STATUS_1);
            if (eventCode != null) {
                return eventCode.name();
            }
        }
        // Reached when every field is null or empty, or when the chosen field's mask matched no
        // constant, for example "0000" or a bit above slot 15.
        return "";
    }

    private static int getEventEnumIndexFromHexString(String eventInHexString) {
        // Reduces a mask to a slot index, for example "0100" → 256 → 8; the result is -1 for a
        // zero mask.
        return getEventOperatedBit(Integer.parseUnsignedInt(eventInHexString, 16));
    }

    /**
     * Each block fills one field from a constant's emqEvent and decodes it again. ID_NCL_ON prints
     * "0100" and then its own name, ID_UPS_OVERLOAD prints "0001", and ID_DEVICE_OFFLINE prints
     * "0004".
     */
    public static void main(String[] args) {
        CloudEvent inputEvent = new CloudEvent();
        inputEvent.I = getEventInHexString(EventCode.ID_AVR_BUCK_RESTORE.emqEvent());
        System.out.println("event to hex: " + inputEvent.I);
        System.out.println("eventInHex to event name: " + getEventName(inputEvent));

        CloudEvent outputEvent = new CloudEvent();
        outputEvent.O = getEventInHexString(EventCode.ID_NCL_ON.emqEvent());
        System.out.println("event to hex: " + outputEvent.O);
        System.out.println("eventInHex to event name: " + getEventName(outputEvent));

        CloudEvent upsStatusEvent = new CloudEvent();
        upsStatusEvent.U = getEventInHexString(EventCode.ID_UPS_OVERLOAD.emqEvent());
        System.out.println("event to hex: " + upsStatusEvent.U);
        System.out.println("eventInHex to event name: " + getEventName(upsStatusEvent));

        CloudEvent batteryStatusEvent = new CloudEvent();
        // ID_BATTERY_NOT_WELL here and ID_CALIBRATION_COMPLETE in the next block both encode to
        // "0010"; only the field that holds the string, B or D, tells them apart.
        batteryStatusEvent.B = getEventInHexString(EventCode.ID_BATTERY_NOT_WELL.emqEvent());
        System.out.println("event to hex: " + batteryStatusEvent.B);
        System.out.println("eventInHex to event name: " + getEventName(batteryStatusEvent));

        CloudEvent diagnosticEvent = new CloudEvent();
        diagnosticEvent.D = getEventInHexString(EventCode.ID_CALIBRATION_COMPLETE.emqEvent());
        System.out.println("event to hex: " + diagnosticEvent.D);
        System.out.println("eventInHex to event name: " + getEventName(diagnosticEvent));

        CloudEvent upsCommunicationEvent = new CloudEvent();
        upsCommunicationEvent.C = getEventInHexString(EventCode.ID_DEVICE_OFFLINE.emqEvent());
        System.out.println("event to hex: " + upsCommunicationEvent.C);
        System.out.println("eventInHex to event name: " + getEventName(upsCommunicationEvent));

    }
}
