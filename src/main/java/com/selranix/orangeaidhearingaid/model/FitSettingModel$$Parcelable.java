/*
 * Lets a FitSettingModel travel inside an Android Parcel. Because the model's fields are private,
 * write and read reach them through Parceler's InjectionUtil by field name, so the names here must
 * match FitSettingModel's declared fields and renaming one there breaks both directions. write
 * emits an identity key and, for an instance not seen before in this pass, seven values in a fixed
 * order; read consumes them in the same order. The IdentityCollection passed through keeps a
 * shared instance to one copy, and CREATOR starts each read with a fresh collection.
 */
package com.selranix.orangeaidhearingaid.model;

public class FitSettingModel$$Parcelable implements android.os.Parcelable, org.parceler.ParcelWrapper<com.selranix.orangeaidhearingaid.model.FitSettingModel> {

  private com.selranix.orangeaidhearingaid.model.FitSettingModel fitSettingModel$$7;

  public FitSettingModel$$Parcelable(com.selranix.orangeaidhearingaid.model.FitSettingModel fitSettingModel$$9) {
    fitSettingModel$$7 = fitSettingModel$$9;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    write(fitSettingModel$$7, parcel$$0, flags, new org.parceler.IdentityCollection());
  }

  public static void write(com.selranix.orangeaidhearingaid.model.FitSettingModel fitSettingModel$$8, android.os.Parcel parcel$$1, int flags, org.parceler.IdentityCollection identity$$0) {
    // getKey gives -1 when this instance has not been written yet in the current pass.
    int identityKey$$0 = identity$$0.getKey(fitSettingModel$$8);
    if (identityKey$$0 != -1) {
      // A repeat instance is written as its key alone, and read maps that key back to the object
      // it already built.
      parcel$$1.writeInt(identityKey$$0);
    } else {
      // The new key goes before the fields so read can register the object first. For a model with
      // volume 8 and bass 3 the parcel then holds the key, 8, 3, and the rest in the order below.
      parcel$$1.writeInt(identity$$0.put(fitSettingModel$$8));
      // Order is volume, bass, auto_setting, name, mid, trebel, direction; read must keep exactly
      // this order, or values land in the wrong fields.
      parcel$$1.writeInt(org.parceler.InjectionUtil.getField(int.class, com.selranix.orangeaidhearingaid.model.FitSettingModel.class, fitSettingModel$$8, "volume"));
      parcel$$1.writeInt(org.parceler.InjectionUtil.getField(int.class, com.selranix.orangeaidhearingaid.model.FitSettingModel.class, fitSettingModel$$8, "bass"));
      parcel$$1.writeInt(org.parceler.InjectionUtil.getField(int.class, com.selranix.orangeaidhearingaid.model.FitSettingModel.class, fitSettingModel$$8, "auto_setting"));
      parcel$$1.writeString(org.parceler.InjectionUtil.getField(String.class, com.selranix.orangeaidhearingaid.model.FitSettingModel.class, fitSettingModel$$8, "name"));
      parcel$$1.writeInt(org.parceler.InjectionUtil.getField(int.class, com.selranix.orangeaidhearingaid.model.FitSettingModel.class, fitSettingModel$$8, "mid"));
      parcel$$1.writeInt(org.parceler.InjectionUtil.getField(int.class, com.selranix.orangeaidhearingaid.model.FitSettingModel.class, fitSettingModel$$8, "trebel"));
      parcel$$1.writeString(org.parceler.InjectionUtil.getField(String.class, com.selranix.orangeaidhearingaid.model.FitSettingModel.class, fitSettingModel$$8, "direction"));
    }
  }

  @Override
  public int describeContents() {
    // 0: no file descriptors in the parcel.
    return 0;
  }

  @Override
  public com.selranix.orangeaidhearingaid.model.FitSettingModel getParcel() {
    return fitSettingModel$$7;
  }

  public static com.selranix.orangeaidhearingaid.model.FitSettingModel read(android.os.Parcel parcel$$3, org.parceler.IdentityCollection identity$$1) {
    int identityKey$$1 = parcel$$3.readInt();
    if (identity$$1.containsKey(identityKey$$1)) {
      // A reserved key marks an object still under construction, so a back-reference to it cannot
      // be returned.
      if (identity$$1.isReserved(identityKey$$1)) throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      return (com.selranix.orangeaidhearingaid.model.FitSettingModel) identity$$1.get(identityKey$$1);
    } else {
      // The reserve-then-put step gives the new object a slot before its fields are filled; the
      // later put under the parcel's key lets back-references to that key return it.
      int key$$0 = identity$$1.reserve();
      com.selranix.orangeaidhearingaid.model.FitSettingModel fitSettingModel$$13 = new com.selranix.orangeaidhearingaid.model.FitSettingModel();
      identity$$1.put(key$$0, fitSettingModel$$13);
      // Each setField writes a private field by name, in the same order write used.
      org.parceler.InjectionUtil.setField(com.selranix.orangeaidhearingaid.model.FitSettingModel.class, fitSettingModel$$13, "volume", parcel$$3.readInt());
      org.parceler.InjectionUtil.setField(com.selranix.orangeaidhearingaid.model.FitSettingModel.class, fitSettingModel$$13, "bass", parcel$$3.readInt());
      org.parceler.InjectionUtil.setField(com.selranix.orangeaidhearingaid.model.FitSettingModel.class, fitSettingModel$$13, "auto_setting", parcel$$3.readInt());
      org.parceler.InjectionUtil.setField(com.selranix.orangeaidhearingaid.model.FitSettingModel.class, fitSettingModel$$13, "name", parcel$$3.readString());
      org.parceler.InjectionUtil.setField(com.selranix.orangeaidhearingaid.model.FitSettingModel.class, fitSettingModel$$13, "mid", parcel$$3.readInt());
      org.parceler.InjectionUtil.setField(com.selranix.orangeaidhearingaid.model.FitSettingModel.class, fitSettingModel$$13, "trebel", parcel$$3.readInt());
      org.parceler.InjectionUtil.setField(com.selranix.orangeaidhearingaid.model.FitSettingModel.class, fitSettingModel$$13, "direction", parcel$$3.readString());
      identity$$1.put(identityKey$$1, fitSettingModel$$13);
      return fitSettingModel$$13;
    }
  }

  public static final android.os.Parcelable.Creator<FitSettingModel$$Parcelable> CREATOR = new android.os.Parcelable.Creator<FitSettingModel$$Parcelable>() {
    @Override
    public FitSettingModel$$Parcelable[] newArray(int size) {
      return new FitSettingModel$$Parcelable[size];
    }

    @Override
    public FitSettingModel$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
      return new FitSettingModel$$Parcelable(read(parcel$$2, new org.parceler.IdentityCollection()));
    }
  };
}
