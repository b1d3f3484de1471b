// Stand-in for DinamicX's (Taobao template engine) text-input event: the text of the input view.
package com.taobao.android.dinamicx.expression.event;

public class DXTextInputEvent extends DXEvent {
    private final String text;

    public DXTextInputEvent(long eventId, String text) {
        super(eventId);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
