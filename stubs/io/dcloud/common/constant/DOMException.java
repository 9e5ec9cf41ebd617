package io.dcloud.common.constant;

/**
 * Stand-in for the host runtime's error messages.
 */
public class DOMException {
    public static final String MSG_BUSINESS_PARAMETER_HAS_NOT = "A business parameter is missing";
}
