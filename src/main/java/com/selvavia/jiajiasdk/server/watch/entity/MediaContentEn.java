package com.selvavia.jiajiasdk.server.watch.entity;

/**
 * Reply to a content list request.
 */
public class MediaContentEn extends EmptyEn {
}
