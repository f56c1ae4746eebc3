/*
 * Holds a resource value with its checksum and a numeric type, built either from a JSON object or
 * from a bare string, and passed between Android components as a Parcelable. Both factories return
 * null instead of an object when the value is empty. The parcel constructor and writeToParcel must
 * keep the same field order.
 */
package net.vallara.autopilot.core.resource;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.drabevik.max.security.pro.JsonUtils;
import com.drabevik.max.security.pro.ResourceBase;

public class Resource extends ResourceBase implements Parcelable {
    public static final Creator<Resource> CREATOR;
    private String checksum;
    private String value;

    static {
        CREATOR = new Creator<Resource>() {
            @Override
            public final Resource createFromParcel(Parcel source) {
                return new Resource(source);
            }

            @Override
            public final Resource[] newArray(int size) {
                return new Resource[size];
            }
        };
    }

    /**
     * The type string maps to 2 for "local"; "remote" or any other string keeps the default 1. For
     * example, {"value":"a","checksum":"c","type":"local"} gives value "a", checksum "c" and type
     * 2.
     */
    public static Resource fromJson(JsonObject object) {
        String value = JsonUtils.getString(object, "value");
        String checksum = JsonUtils.getString(object, "checksum");
        String type = JsonUtils.getString(object, "type");
        // 1 = remote (default), 2 = local
        int n = 1;
        switch (type) {
            case "local":
                n = 2;
                break;
            case "remote":
                n = 1;
                break;
        }
        // A null or empty value yields null, so callers must check the result.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        return new Resource(value, checksum, n);
    }

    /**
     * A bare string becomes a remote resource (type 1) with an empty checksum.
     */
    public static Resource fromValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        return new Resource(value, "", 1);
    }

    /**
     * Reads name, type, value and checksum in exactly the order writeToParcel writes them;
     * changing one side alone shifts every later field.
     */
    private Resource(Parcel source) {
        super(source.readString(), source.readInt());
        this.value = source.readString();
        this.checksum = source.readString();
    }

    /**
     * The base receives an empty string for the name, which setName can replace later.
     */
    private Resource(String value, String checksum, int type) {
        super("", type);
        this.value = value;
        this.checksum = checksum;
    }

    public String getValue() {
        return this.value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChecksum() {
        return this.checksum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.type);
        dest.writeString(this.value);
        dest.writeString(this.checksum);
    }
}
