package com.selvavia.jiajiasdk.server.watch.entity;

/**
 * Reply to an image address request.
 */
public class ImageUrlEn extends EmptyEn {
}
