package com.lorletix.assistant.api;

/**
 * Holds no members.
 */
public final class OculusAssistantMessageTypes {
}
