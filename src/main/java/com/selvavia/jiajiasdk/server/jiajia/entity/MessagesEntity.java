package com.selvavia.jiajiasdk.server.jiajia.entity;

/**
 * New chat messages of several devices, with the server time of the reply: the same shape as
 * MessageEntity.
 */
public class MessagesEntity extends MessageEntity {
}
