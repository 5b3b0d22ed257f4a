// Stand-in for the third-party ad SDK (not to be had here): the base type of its ads.
package com.tmsdk.module.ad;

public class BaseAdEntity {
}
