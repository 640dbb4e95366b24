package com.fensatra.heiwamonitoreo;

/**
 * Mensaje que la app deja en VEHÍCULOS/{codigo}A/mensajes para el lado de monitoreo. La base de
 * datos lo guarda por sus getters: {"text": ..., "sender": ...}.
 */
public class ChatMessage {

    private String text;
    private String sender;

    public ChatMessage() {}

    public ChatMessage(String text, String sender) {
        this.text = text;
        this.sender = sender;
    }

    public String getText() {
        return text;
    }

    public String getSender() {
        return sender;
    }
}
