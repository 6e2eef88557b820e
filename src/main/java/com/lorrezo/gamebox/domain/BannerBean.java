/*
 * A Serializable type that declares no fields or methods.
 */
package com.lorrezo.gamebox.domain;

import java.io.Serializable;

public class BannerBean implements Serializable {
}
