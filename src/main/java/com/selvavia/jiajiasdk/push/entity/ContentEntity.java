/*
 * Empty abstract base type for message content; MessageEntity extends it and it declares no
 * members.
 */
package com.selvavia.jiajiasdk.push.entity;

public abstract class ContentEntity {
}
