/*
 * Carries one article's catalogue data in public fields, plus a map of ERP data per server id, and
 * can travel between Android components as a Parcelable or be written by Java serialization. The
 * Parcel constructor reads back, through Utils.readFromParcel, exactly the 27 values that
 * writeToParcel writes through Utils.writeToParcel, in the same order. Adding or moving a field
 * therefore means changing both methods together. ERP data is attached after construction with
 * setErpData and read with getErpData.
 */
package de.brilevia.object;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.modules.articleDetail.repository.data.ArticleAttribute;
import de.brilevia.modules.articleDetail.repository.data.ArticleInfo;
import de.brilevia.modules.articleDetail.repository.data.ArticleOptions;
import de.brilevia.modules.articleDetail.repository.data.ArticleReference;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.object.common.articleReference.ERefType;
import de.brilevia.util.Utils;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Article implements Parcelable, Serializable {

    /**
     * Java serialization checks this value when it reads a stored Article, so changing it makes
     * earlier serialized instances unreadable.
     */
    private static final long serialVersionUID = 7866141399764899602L;

    public boolean IsGenerated;

    public long GenArtNr;

    public String GenBez;

    public String VknId;

    public String EArtNr;

    public long ArtNr;

    public String EANr;

    public String KArtNr;

    public String ArtBez;

    public short ArtStat;

    public String KzAt;

    public String KzMat;

    public String KzSb;

    public String KzZub;

    public String EinspBez;

    public long EinspNr;

    public String Thumb;

    public String OeList;

    public boolean ExistsStckl;

    public boolean ExistsZub;

    public ArticleOptions Options;

    public List<ArticleInfo> Infos;

    public List<ArticleInfo> VehicleInfos;

    public List<ArticleAttribute> Attributes;

    public List<ArticleAttribute> VehicleAttributes;

    public Map<ERefType, List<ArticleReference>> References;

    /**
     * Package-private and null until the first setErpData call; its keys are article server ids.
     */
    Map<Integer, ErpData> erpDatas;

    public Article() {
    }

    /**
     * Returns null both when no ERP data was ever set and when none is stored for this server id.
     */
    public ErpData getErpData(int articleServerId){
        return this.erpDatas!=null?this.erpDatas.get(articleServerId):null;
    }

    /**
     * Creates the map on first use with capacity 1, then puts data under the id, replacing any
     * earlier entry for that id.
     */
    public void setErpData(ErpData data, int articleServerId){
        if (erpDatas==null){
            erpDatas= new LinkedHashMap<Integer, ErpData>(1);
        }
        erpDatas.put(articleServerId, data);
    }

    /**
     * Empties the map but keeps it, so later setErpData calls reuse the same instance. Does
     * nothing when no data was ever set.
     */
    public synchronized void resetErpData(){
        if (erpDatas!=null){
            erpDatas.clear();
        }
    }


    /**
     * Each cast value for IsGenerated, GenArtNr, ArtNr, ArtStat, EinspNr, ExistsStckl and
     * ExistsZub is unboxed into a primitive field, so a null read at any of these throws
     * NullPointerException.
     */
    protected Article(Parcel in) {
        IsGenerated = (Boolean) Utils.readFromParcel(in);
        GenArtNr = (Long) Utils.readFromParcel(in);
        GenBez = (String) Utils.readFromParcel(in);
        VknId = (String) Utils.readFromParcel(in);
        EArtNr = (String) Utils.readFromParcel(in);
        ArtNr = (Long) Utils.readFromParcel(in);
        EANr = (String) Utils.readFromParcel(in);
        KArtNr = (String) Utils.readFromParcel(in);
        ArtBez = (String) Utils.readFromParcel(in);
        ArtStat = (Short) Utils.readFromParcel(in);
        KzAt = (String) Utils.readFromParcel(in);
        KzMat = (String) Utils.readFromParcel(in);
        KzSb = (String) Utils.readFromParcel(in);
        KzZub = (String) Utils.readFromParcel(in);
        EinspBez = (String) Utils.readFromParcel(in);
        EinspNr = (Long) Utils.readFromParcel(in);
        Thumb = (String) Utils.readFromParcel(in);
        // From OeList on, each read also names a class. The casts to raw List and Map leave the
        // element types unchecked at compile time.
        OeList = (String) Utils.readFromParcel(in, String.class);
        ExistsStckl = (Boolean) Utils.readFromParcel(in, Boolean.class);
        ExistsZub = (Boolean) Utils.readFromParcel(in, Boolean.class);
        Options = (ArticleOptions) Utils.readFromParcel(in, ArticleOptions.class);
        Infos = (List) Utils.readFromParcel(in, ArticleInfo.class);
        VehicleInfos = (List) Utils.readFromParcel(in, ArticleInfo.class);
        Attributes = (List) Utils.readFromParcel(in, ArticleAttribute.class);
        VehicleAttributes = (List) Utils.readFromParcel(in, ArticleAttribute.class);
        References = (Map) Utils.readFromParcel(in, ArticleReference.class);
        erpDatas = (Map) Utils.readFromParcel(in, ErpData.class);
    }

    /**
     * This order is the wire format. It must match the Parcel constructor field for field, or
     * values land in the wrong fields when read back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Utils.writeToParcel(dest, IsGenerated);
        Utils.writeToParcel(dest, GenArtNr);
        Utils.writeToParcel(dest, GenBez);
        Utils.writeToParcel(dest, VknId);
        Utils.writeToParcel(dest, EArtNr);
        Utils.writeToParcel(dest, ArtNr);
        Utils.writeToParcel(dest, EANr);
        Utils.writeToParcel(dest, KArtNr);
        Utils.writeToParcel(dest, ArtBez);
        Utils.writeToParcel(dest, ArtStat);
        Utils.writeToParcel(dest, KzAt);
        Utils.writeToParcel(dest, KzMat);
        Utils.writeToParcel(dest, KzSb);
        Utils.writeToParcel(dest, KzZub);
        Utils.writeToParcel(dest, EinspBez);
        Utils.writeToParcel(dest, EinspNr);
        Utils.writeToParcel(dest, Thumb);
        Utils.writeToParcel(dest, OeList);
        Utils.writeToParcel(dest, ExistsStckl);
        Utils.writeToParcel(dest, ExistsZub);
        Utils.writeToParcel(dest, Options);
        Utils.writeToParcel(dest, Infos);
        Utils.writeToParcel(dest, VehicleInfos);
        Utils.writeToParcel(dest, Attributes);
        Utils.writeToParcel(dest, VehicleAttributes);
        Utils.writeToParcel(dest, References);
        Utils.writeToParcel(dest, erpDatas);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild Article objects from a Parcel.
     */
    public static final Creator<Article> CREATOR = new Creator<Article>() {
        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }

        @Override
        public Article createFromParcel(Parcel in) {
            return new Article(in);
        }
    };
}
