package com.ali.zw.jupiter.message;

/**
 * An event for the container's page (received by JupiterPageExtension); CLOSE_PAGE closes it.
 */
public class JupiterEvent {
    public static final int CLOSE_PAGE = 10010;
    public final int code;
    public final String msg;

    public JupiterEvent(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
