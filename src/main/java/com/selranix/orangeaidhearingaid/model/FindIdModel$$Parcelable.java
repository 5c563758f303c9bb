/*
 * Lets a FindIdModel travel inside an Android Parcel. write emits an identity key and, the first
 * time an instance is seen, its six fields; read takes the same key and fields in the same order
 * and rebuilds the object. The IdentityCollection carried through both calls means an instance
 * referenced twice is written once and comes back as one shared object. CREATOR rebuilds the
 * wrapper from a parcel with a fresh collection.
 */
package com.selranix.orangeaidhearingaid.model;

public class FindIdModel$$Parcelable implements android.os.Parcelable, org.parceler.ParcelWrapper<com.selranix.orangeaidhearingaid.model.FindIdModel> {

  private com.selranix.orangeaidhearingaid.model.FindIdModel findIdModel$$0;

  public FindIdModel$$Parcelable(com.selranix.orangeaidhearingaid.model.FindIdModel findIdModel$$2) {
    findIdModel$$0 = findIdModel$$2;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    write(findIdModel$$0, parcel$$0, flags, new org.parceler.IdentityCollection());
  }

  public static void write(com.selranix.orangeaidhearingaid.model.FindIdModel findIdModel$$1, android.os.Parcel parcel$$1, int flags, org.parceler.IdentityCollection identity$$0) {
    // getKey returns -1 for an instance not yet written in this pass.
    int identityKey$$0 = identity$$0.getKey(findIdModel$$1);
    if (identityKey$$0 != -1) {
      // Already written: only the back-reference key goes out, and read returns the earlier object
      // for it.
      parcel$$1.writeInt(identityKey$$0);
    } else {
      // put assigns a new key, written before the fields so read can register the object under it;
      // the field order below must match read exactly.
      parcel$$1.writeInt(identity$$0.put(findIdModel$$1));
      parcel$$1.writeString(findIdModel$$1.birthday);
      parcel$$1.writeInt(findIdModel$$1.gender);
      parcel$$1.writeString(findIdModel$$1.phone);
      parcel$$1.writeString(findIdModel$$1.name);
      parcel$$1.writeString(findIdModel$$1.account);
      parcel$$1.writeString(findIdModel$$1.email);
    }
  }

  @Override
  public int describeContents() {
    // 0: the parcel holds no file descriptors.
    return 0;
  }

  @Override
  public com.selranix.orangeaidhearingaid.model.FindIdModel getParcel() {
    return findIdModel$$0;
  }

  public static com.selranix.orangeaidhearingaid.model.FindIdModel read(android.os.Parcel parcel$$3, org.parceler.IdentityCollection identity$$1) {
    int identityKey$$1 = parcel$$3.readInt();
    if (identity$$1.containsKey(identityKey$$1)) {
      // A reserved key belongs to an object still being built, so a reference to it cannot be
      // resolved.
      if (identity$$1.isReserved(identityKey$$1)) throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      return (com.selranix.orangeaidhearingaid.model.FindIdModel) identity$$1.get(identityKey$$1);
    } else {
      // The slot is reserved and filled before the fields are read, then the object is stored
      // again under the key taken from the parcel so later back-references to that key get this
      // instance.
      int key$$0 = identity$$1.reserve();
      com.selranix.orangeaidhearingaid.model.FindIdModel findIdModel$$6 = new com.selranix.orangeaidhearingaid.model.FindIdModel();
      identity$$1.put(key$$0, findIdModel$$6);
      findIdModel$$6.birthday = parcel$$3.readString();
      findIdModel$$6.gender = parcel$$3.readInt();
      findIdModel$$6.phone = parcel$$3.readString();
      findIdModel$$6.name = parcel$$3.readString();
      findIdModel$$6.account = parcel$$3.readString();
      findIdModel$$6.email = parcel$$3.readString();
      identity$$1.put(identityKey$$1, findIdModel$$6);
      return findIdModel$$6;
    }
  }

  public static final android.os.Parcelable.Creator<FindIdModel$$Parcelable> CREATOR = new android.os.Parcelable.Creator<FindIdModel$$Parcelable>() {
    @Override
    public FindIdModel$$Parcelable[] newArray(int size) {
      return new FindIdModel$$Parcelable[size];
    }

    @Override
    public FindIdModel$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
      return new FindIdModel$$Parcelable(read(parcel$$2, new org.parceler.IdentityCollection()));
    }
  };
}
