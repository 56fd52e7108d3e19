/*
 * Stand-in for the MIMC messaging SDK (com.xiaomi.mimc), which no registry serves: the group
 * message type named in MIMCMessageHandler. This stand-in has no group chat, so none is ever made.
 */
package com.xiaomi.mimc;

public class MIMCGroupMessage {
}
