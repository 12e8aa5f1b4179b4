/*
 * Implements Interpolator without declaring any fields or methods of its own.
 */
package app.anim.impl;

import app.anim.Interpolator;

public class DefaultEase implements Interpolator {
}
