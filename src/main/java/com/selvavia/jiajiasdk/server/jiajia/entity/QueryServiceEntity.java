package com.selvavia.jiajiasdk.server.jiajia.entity;

/**
 * Reply to a service query.
 */
public class QueryServiceEntity extends EmptyEntity {
}
