/*
 * Carries a top story's cover fields through a Parcel. The reading constructor must consume values
 * in exactly the order writeToParcel writes them: string, int, string, string, serializable image.
 */
package com.velrotor.reader.ui.librarycontent

import android.os.Parcel
import android.os.Parcelable

import com.velrotor.reader.base.model.Image

data class TopStoryCoverData(
  private val customer: String,
  private val catalog: Int,
  val refId: String,
  val title: String,
  val image: Image
) : Parcelable {

  /**
   * Null strings read back as empty strings, and the image is cast back from its serialized form.
   */
  constructor(source: Parcel) : this(
    source.readString() ?: "",
    source.readInt(),
    source.readString() ?: "",
    source.readString() ?: "",
    source.readSerializable() as Image
  )

  override fun writeToParcel(dest: Parcel?, flags: Int) {
    // A null destination writes nothing.
    dest?.writeString(customer)
    dest?.writeInt(catalog)
    dest?.writeString(refId)
    dest?.writeString(title)
    dest?.writeSerializable(image)
  }

  override fun describeContents(): Int = 0

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<TopStoryCoverData> = object : Parcelable.Creator<TopStoryCoverData> {
      override fun createFromParcel(source: Parcel): TopStoryCoverData = TopStoryCoverData(source)

      // Returns an array of the requested size with every slot null.
      override fun newArray(size: Int): Array<TopStoryCoverData?> = arrayOfNulls(size)
    }
  }
}
