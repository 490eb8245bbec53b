package com.selvavia.jiajiasdk.server.watch.entity;

/**
 * Reply to a rock query.
 */
public class RockResult extends EmptyEn {
}
