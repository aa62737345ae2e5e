/*
 * Declares an empty final binding type with no fields or methods.
 */
package com.oplus.soundrecorder.breenocardlibrary.databinding;

public final class IncludeSaveSuccessViewBinding {

}
