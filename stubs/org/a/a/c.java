// Stand-in for the ad library's custom ad view type; nothing implements it.
package org.a.a;

public interface c {
}
