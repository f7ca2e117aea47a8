/*
 * Holds the full detail record of one article, passed between Android components as a Parcelable:
 * the base Article, picture strings, remote PDF files, four reference lists, accessory and part
 * lists, parent articles, two vehicle lists and two flags. The Parcel constructor reads every
 * field through Utils in exactly the order writeToParcel writes them. Lists of objects pass their
 * element class to the read, while strings and booleans use the untyped read. Adding, removing or
 * moving a field means changing both methods in step.
 */
package de.brilevia.modules.articleDetail.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.modules.common.repository.data.RemoteFile;
import de.brilevia.object.Article;
import de.brilevia.object.KHer;
import de.brilevia.object.ParentArticle;
import de.brilevia.util.Utils;

import java.util.List;

public class ArticleDetail implements Parcelable {

    public Article Article;

    public List<String> Pictures;

    public List<RemoteFile> PDFs;

    public List<ArticleReference> OEArticles;

    public List<ArticleReference> UtilityNumbers;

    public List<ArticleReference> EanNumbers;

    public List<ArticleReference> AlternativeArticles;

    public List<Article> AccessoriesList;

    public List<Article> PartsList;

    public List<ParentArticle> ParentArticles;

    public List<KHer> Cars;

    public List<KHer> Bikes;

    public boolean IsPartList;

    public boolean HasAWData;

    public ArticleDetail() {
    }

    /**
     * Parcel values are read back sequentially, so this order must match writeToParcel field for
     * field; one misplaced line would assign every later value to the wrong field.
     */
    protected ArticleDetail(Parcel in) {
        Article = (de.brilevia.object.Article) Utils.readFromParcel(in, de.brilevia.object.Article.class);
        Pictures = (List) Utils.readFromParcel(in);
        PDFs = (List) Utils.readFromParcel(in, de.brilevia.modules.common.repository.data.RemoteFile.class);
        OEArticles = (List) Utils.readFromParcel(in, de.brilevia.modules.articleDetail.repository.data.ArticleReference.class);
        UtilityNumbers = (List) Utils.readFromParcel(in, de.brilevia.modules.articleDetail.repository.data.ArticleReference.class);
        EanNumbers = (List) Utils.readFromParcel(in, de.brilevia.modules.articleDetail.repository.data.ArticleReference.class);
        AlternativeArticles = (List) Utils.readFromParcel(in, de.brilevia.modules.articleDetail.repository.data.ArticleReference.class);
        AccessoriesList = (List) Utils.readFromParcel(in, de.brilevia.object.Article.class);
        PartsList = (List) Utils.readFromParcel(in, de.brilevia.object.Article.class);
        ParentArticles = (List) Utils.readFromParcel(in, de.brilevia.object.ParentArticle.class);
        Cars = (List) Utils.readFromParcel(in, de.brilevia.object.KHer.class);
        Bikes = (List) Utils.readFromParcel(in, de.brilevia.object.KHer.class);
        // writeToParcel boxes the primitive flags, and the cast here unboxes them back into the
        // primitive fields.
        IsPartList = (Boolean) Utils.readFromParcel(in);
        HasAWData = (Boolean) Utils.readFromParcel(in);
    }

    /**
     * Android uses this CREATOR to rebuild instances from a Parcel; it delegates to the protected
     * constructor above.
     */
    public static final Creator<ArticleDetail> CREATOR = new Creator<ArticleDetail>() {
        @Override
        public ArticleDetail createFromParcel(Parcel in) {
            return new ArticleDetail(in);
        }

        @Override
        public ArticleDetail[] newArray(int size) {
            return new ArticleDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the contract the Parcel constructor reads against; the flags argument is
        // not passed on to Utils.
        Utils.writeToParcel(dest, Article);
        Utils.writeToParcel(dest, Pictures);
        Utils.writeToParcel(dest, PDFs);
        Utils.writeToParcel(dest, OEArticles);
        Utils.writeToParcel(dest, UtilityNumbers);
        Utils.writeToParcel(dest, EanNumbers);
        Utils.writeToParcel(dest, AlternativeArticles);
        Utils.writeToParcel(dest, AccessoriesList);
        Utils.writeToParcel(dest, PartsList);
        Utils.writeToParcel(dest, ParentArticles);
        Utils.writeToParcel(dest, Cars);
        Utils.writeToParcel(dest, Bikes);
        Utils.writeToParcel(dest, IsPartList);
        Utils.writeToParcel(dest, HasAWData);
    }
}
