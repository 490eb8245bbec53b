package com.selvavia.jiajiasdk.server.jiajia.entity;

/**
 * Reply to a device information query.
 */
public class DeviceInfoEntity extends EmptyEntity {
}
