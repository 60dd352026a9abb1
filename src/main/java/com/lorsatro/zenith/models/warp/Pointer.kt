/*
 * Parcelable with no fields: writing stores nothing, and CREATOR builds a fresh Pointer<Any>
 * without reading, so the type parameter does not survive. newArray returns an array of nulls of
 * the given size.
 */
package com.lorsatro.zenith.models.warp

import android.os.Parcel
import android.os.Parcelable

class Pointer<T> : Parcelable {
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // A Pointer holds no state, so nothing is written.
  }

  class PointerCreator : Parcelable.Creator<Pointer<*>> {
    override fun createFromParcel(`in`: Parcel): Pointer<*> {
      return Pointer<Any>()
    }

    override fun newArray(size: Int): Array<out Pointer<*>?> {
      return arrayOfNulls<Pointer<*>?>(size)
    }
  }

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<Pointer<*>> = PointerCreator()
  }
}
