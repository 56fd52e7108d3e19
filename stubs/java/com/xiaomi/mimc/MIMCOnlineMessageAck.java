/*
 * Stand-in for the MIMC messaging SDK (com.xiaomi.mimc), which no registry serves: the ack type
 * named in MIMCMessageHandler and UserManager. This stand-in sends no online-only messages, so
 * none is ever made.
 */
package com.xiaomi.mimc;

public class MIMCOnlineMessageAck {
}
