/*
 * Declares no methods; confirming casts its instances to ActivityHolder to reach them.
 */
package com.melrotec.menglong.mobile;

public interface RangeListener {
}
