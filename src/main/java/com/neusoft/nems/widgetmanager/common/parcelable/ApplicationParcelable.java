/*
 * Carries one engine update entity through a Parcel so it can be passed between classes in the
 * application. writeToParcel writes the entity with writeValue, and CREATOR rebuilds the object
 * through the Parcel constructor, which reads it back with readValue.
 */
package com.neusoft.nems.widgetmanager.common.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.neusoft.nems.widgetmanager.update.entity.EngineUpdateEntity;

/**
 * 类说明：
 * 
 * <ul>
 * <li>业务说明：Parcelable，用于Application中进行类之间传递数据使用</li>
 * </ul>
 * 
 */
public class ApplicationParcelable implements Parcelable {

	private EngineUpdateEntity engineUpdateEntity;

	/**
	 * Reads the single value that writeToParcel wrote; readValue needs the class loader of
	 * EngineUpdateEntity to rebuild that type.
	 */
	public ApplicationParcelable(Parcel source) {
		engineUpdateEntity = (EngineUpdateEntity) source
				.readValue(EngineUpdateEntity.class.getClassLoader());
	}

	public ApplicationParcelable(EngineUpdateEntity oEngineUpdateEntity) {
		engineUpdateEntity = oEngineUpdateEntity;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(engineUpdateEntity);
	}

	/**
	 * Android uses this creator to rebuild instances from a Parcel, so a different field order in
	 * the writer and the reader would corrupt the entity.
	 */
	public static final Parcelable.Creator<ApplicationParcelable> CREATOR = new Parcelable.Creator<ApplicationParcelable>() {
		public ApplicationParcelable createFromParcel(Parcel in) {
			return new ApplicationParcelable(in);
		}

		public ApplicationParcelable[] newArray(int size) {
			throw new UnsupportedOperationException();
		}
	};

	public EngineUpdateEntity getEngineUpdateEntity() {
		return engineUpdateEntity;
	}

	public void setEngineUpdateEntity(EngineUpdateEntity oEngineUpdateEntity) {
		engineUpdateEntity = oEngineUpdateEntity;
	}
}
