package de.brilevia.app;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Keeps three separate history lists (all, article, car), each capped at five Bundles and ordered
 * by a counter stored in every Bundle, highest counter first.
 */
public class History
{
    protected static final String HISTORY_FOLDER = "history";
    protected static final String SEPARATOR = File.separator;
    private List<Bundle> list = Collections.synchronizedList(new ArrayList<Bundle>());
    private List<Bundle> articleList = Collections.synchronizedList(new ArrayList<Bundle>());
    private List<Bundle> carList = Collections.synchronizedList(new ArrayList<Bundle>());
    private static final String BUNDLE_COUNTER_KEY = "BUNDLE_COUNTER_KEY";
    private static final int LIST_MAXIMUM_HISTORY_SIZE = 5;
    private static final int ARTICLE_MAXIMUM_HISTORY_SIZE = 5;
    private static final int CAR_MAXIMUM_HISTORY_SIZE = 5;

    /**
     * Counters are doubles written under BUNDLE_COUNTER_KEY; every add or access takes the next
     * value, so a higher counter means a more recent use.
     */
    private double listCounter = 0;
    private double articleCounter = 0;
    private double carCounter = 0;

    private boolean isListReversed = false;
    private boolean isArticleReversed = false;
    private boolean isCarReversed = false;


    /**
     * Add Bundle to specific list
     *
     * @param type HistoryType.ALL, HistoryType.CAR, HistoryType.ARTICLE
     * @param b    Bundle saves information
     */
    public void addHistory(HistoryType type, Bundle b)
    {
        switch (type)
        {
            case ALL:
                if (list != null)
                {
                    // Frees a slot so the list never grows past its cap of five.
                    if (!list.isEmpty() && list.size() >= LIST_MAXIMUM_HISTORY_SIZE)
                    {
                        list.remove(list.size() - 1);
                    }
                    // Post-increment: the Bundle gets the current value, e.g. 3, and the counter
                    // moves on to 4. The caller's Bundle is changed in place.
                    b.putDouble(BUNDLE_COUNTER_KEY, listCounter++);
                    list.add(b);
                    // Re-sorted after every change so index 0 always holds the highest counter.
                    sortList(list);
                }
                break;
            case ARTICLE:
                if (articleList != null)
                {
                    if (!articleList.isEmpty() && articleList.size() >= ARTICLE_MAXIMUM_HISTORY_SIZE)
                    {
                        articleList.remove(articleList.size() - 1);
                    }
                    b.putDouble(BUNDLE_COUNTER_KEY, articleCounter++);
                    articleList.add(b);
                    sortList(articleList);
                }
                break;
            case CAR:
                if (carList != null)
                {
                    if (!carList.isEmpty() && carList.size() >= CAR_MAXIMUM_HISTORY_SIZE)
                    {
                        carList.remove(carList.size() - 1);
                    }
                    b.putDouble(BUNDLE_COUNTER_KEY, carCounter++);
                    carList.add(b);
                    sortList(carList);
                }
                break;

        }

    }

    /**
     * Get Bundle from specific list by index
     *
     * @param type List, ArticleList, CarList
     * @param pos  Index
     * @return Bundle or null
     */
    public Bundle getHistory(HistoryType type, int pos)
    {
        switch (type)
        {
            case ALL:
                if (list != null && !list.isEmpty())
                {
                    // pos must be within 0..size-1, or get throws IndexOutOfBoundsException.
                    // Reading stamps the entry with a new counter and re-sorts, so it moves to
                    // index 0 and earlier indexes shift.
                    Bundle b = list.get(pos);
                    b.putDouble(BUNDLE_COUNTER_KEY, listCounter++);
                    sortList(list);
                    return b;
                }
                break;
            case ARTICLE:
                if (articleList != null && !articleList.isEmpty())
                {
                    Bundle b = articleList.get(pos);
                    b.putDouble(BUNDLE_COUNTER_KEY, articleCounter++);
                    sortList(articleList);
                    return b;
                }
                break;
            case CAR:
                if (carList != null && !carList.isEmpty())
                {
                    Bundle b = carList.get(pos);
                    b.putDouble(BUNDLE_COUNTER_KEY, carCounter++);
                    sortList(carList);
                    return b;
                }
                break;

        }

        return null;
    }

    /**
     * Get Article From History
     *
     * @param pos index
     * @return Bundle or null
     */
    public Bundle getArticleHistory(int pos)
    {
        // Unlike getHistory this does not refresh the counter, so reading leaves the order
        // unchanged.
        if (articleList != null && !articleList.isEmpty())
        {
            sortList(articleList);
            return articleList.get(pos);
        }
        return null;
    }

    /**
     * Delete History by position from a specific list
     *
     * @param type List, ArticleList, CarList
     * @param pos  Index
     * @return Bundle or null
     */
    public Bundle removeFromHistory(HistoryType type, int pos)
    {
        switch (type)
        {
            case ALL:
                if (list != null && !list.isEmpty())
                {
                    // pos out of range throws; no re-sort is needed because removal keeps the
                    // remaining order.
                    return list.remove(pos);
                }
                break;
            case ARTICLE:
                if (articleList != null && !articleList.isEmpty())
                {
                    return articleList.remove(pos);
                }
                break;
            case CAR:
                if (carList != null && !carList.isEmpty())
                {
                    return carList.remove(pos);
                }
                break;
        }

        return null;
    }

    /**
     * Get all History from a specific list
     *
     * @param type List, ArticleList, CarList
     * @return List with all Infomartions
     */
    public List<String> getAllHistory(HistoryType type)
    {
        // Returns an empty list for an empty history; never null.
        List<String> Stringlist = new ArrayList<>();

        switch (type)
        {
            case ALL:
                if (list != null && !list.isEmpty())
                {
                    sortList(list);
                    for (Bundle b : list)
                    {
                        // A Bundle without "saveListHistoryTitle" contributes a null entry.
                        Stringlist.add(b.getString("saveListHistoryTitle"));
                    }
                }
                break;
            case ARTICLE:
                if (articleList != null && !articleList.isEmpty())
                {
                    sortList(articleList);
                    for (Bundle b : articleList)
                    {
                        Stringlist.add(b.getString("saveListHistoryTitle"));
                    }
                }
                break;
            case CAR:
                if (carList != null && !carList.isEmpty())
                {
                    sortList(carList);
                    for (Bundle b : carList)
                    {
                        Stringlist.add(b.getString("saveListHistoryTitle"));
                    }
                }
                break;

        }

        return Stringlist;
    }

    /**
     * Get Map with the last Selected Articles
     *
     * @return Top and Bottomtext
     */
    public LinkedHashMap<String, String> getAllArticleHistory()
    {
        LinkedHashMap<String, String> tempMap = new LinkedHashMap<>();

        if (articleList != null && !articleList.isEmpty())
        {
            sortList(articleList);
            for (Bundle b : articleList)
            {
                // Entries missing either text are skipped. A repeated top text keeps its first
                // position in the map but takes the later bottom text.
                if (b.containsKey("SAVE_LIST_ARTICLE_TOPTEXT_KEY") && b.containsKey("SAVE_LIST_ARTICLE_BOTTOMTEXT_KEY"))
                {
                    tempMap.put(b.getString("SAVE_LIST_ARTICLE_TOPTEXT_KEY"), b.getString("SAVE_LIST_ARTICLE_BOTTOMTEXT_KEY"));
                }
            }
        }

        return tempMap;
    }

    /**
     * Clear List, ArticleList, CarList
     *
     * @param type List, ArticleList, CarList
     */
    public void clearAllHistory(HistoryType type)
    {
        switch (type)
        {
            case ALL:
                if (list != null)
                {
                    list.clear();
                }
                break;
            case ARTICLE:
                if (articleList != null)
                {
                    articleList.clear();
                }
                break;
            case CAR:
                if (carList != null)
                {
                    carList.clear();
                }
                break;
        }

    }

    /**
     * Size of List, ArticleList, CarList
     *
     * @param type List, ArticleList, CarList
     * @return int size of list
     */
    public int getHistorySize(HistoryType type)
    {
        switch (type)
        {
            case ALL:
                if (list != null)
                {
                    return list.size();
                }
                break;
            case ARTICLE:
                if (articleList != null)
                {
                    return articleList.size();
                }
                break;
            case CAR:
                if (carList != null)
                {
                    return carList.size();
                }
                break;
        }

        return 0;
    }

    /**
     * Reverse List, ArticleList, CarList
     *
     * @param type of list to reverse
     * @return the reversed list or null
     */
    public List<?> reverseHistory(HistoryType type)
    {

        // Reversing swaps the counters and then re-sorts, so the flipped order is kept by every
        // later sort.
        switch (type)
        {
            case ALL:
                if (list != null)
                {
                    isListReversed = !isListReversed;
                    reverseList(list);
                    sortList(list);
                    return list;
                }
                break;
            case ARTICLE:
                if (articleList != null)
                {
                    reverseList(articleList);
                    sortList(articleList);
                    return articleList;
                }
                break;
            case CAR:
                if (carList != null)
                {
                    reverseList(carList);
                    sortList(carList);
                    return carList;
                }
                break;
        }

        return null;
    }

    // Reverse list from order of Bundle counter
    private void reverseList(List<Bundle> list)
    {
        // Every Bundle must carry a counter: the write-back loop reads one value for each list
        // position.
        List<Double> tempList = new ArrayList<>();

        for (Bundle b : list)
        {
            if (b.containsKey(BUNDLE_COUNTER_KEY))
            {
                tempList.add(b.getDouble(BUNDLE_COUNTER_KEY));
            }
        }

        // Example: counters [4, 3, 1] become [1, 3, 4] and are written back, so the former first
        // entry now holds the lowest counter.
        Collections.reverse(tempList);

        for (int i = 0; i < list.size(); i++)
        {
            list.get(i).putDouble(BUNDLE_COUNTER_KEY, tempList.get(i));
        }
    }

    // Sort list from order of Bundle counter
    private void sortList(List<Bundle> list)
    {
        if (list != null)
        {
            // An ascending sort followed by a reverse gives descending order, e.g. counters 2, 0,
            // 1 end up as 2, 1, 0.
            Collections.sort(list, new BundleSort());
            Collections.reverse(list);
        }
    }

    /**
     * Check if the vehicle is already in the car history and sort at than the lowest position
     *
     * @param VehicleKey to check
     * @return boolean true if VehicleKey is already in History
     */
    public boolean checkDuplicate(Integer VehicleKey)
    {
        boolean bIsDuplicate = false;

        // A null or zero key never counts as a duplicate. getInt returns 0 for a missing
        // "saveListVehicleKey", so zero cannot be matched against Bundles that lack the key.
        if (carList != null && !carList.isEmpty() && VehicleKey != null && VehicleKey != 0)
        {
            for (Bundle bundle : carList)
            {
                if (VehicleKey.intValue() == bundle.getInt("saveListVehicleKey"))
                {
                    // Every matching Bundle gets a fresh counter, so all matches move to the front
                    // after the sort.
                    bundle.putDouble(BUNDLE_COUNTER_KEY, carCounter++);
                    bIsDuplicate = true;
                }
            }

            if (bIsDuplicate)
            {
                sortList(carList);
            }
        }
        return bIsDuplicate;
    }

    // Sort order from Double
    public static class BundleSort implements Comparator<Bundle>
    {
        @Override
        public int compare(Bundle o1, Bundle o2)
        {
            // A missing counter reads as 0, so such entries sort to the end after the reverse.
            return o1.getDouble(BUNDLE_COUNTER_KEY, 0) > o2.getDouble(BUNDLE_COUNTER_KEY, 0) ? 1 : (o1.getDouble(BUNDLE_COUNTER_KEY, 0) < o2.getDouble(BUNDLE_COUNTER_KEY, 0) ? -1 : 0);
        }
    }

    /**
     * Save List to Disk in a specific path
     *
     * @param list List to save on disk
     * @param path Path to the location of the list
     * @return boolean true if the list is saved on Disk
     */
    public static boolean saveObject(List<Bundle> list, String path)
    {
        // Writes the list with Java serialization. On failure the partial file is deleted and
        // false is returned.
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        boolean isSuccess = true;
        File file = new File(path);

        try
        {
            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(list);
        }
        catch (Exception e)
        {
            isSuccess = false;
            try
            {
                if (oos != null)
                    oos.close();
                if (fos != null)
                    fos.close();
                file.delete();
            }
            catch (Exception e1)
            {
                isSuccess = false;
            }
        }
        finally
        {
            try
            {
                oos.close();
                fos.close();
            }
            catch (Exception e1)
            {

            }
        }

        return isSuccess;
    }

    /**
     * Get List
     *
     * @param path Path to the location of the list
     * @return List or null
     */
    @SuppressWarnings("resource")
    public static List<Bundle> getObject(Context c, String path)
    {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        File file = new File(path);

        try
        {
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);

            // Unchecked cast: the element type is not verified when the object is read.
            List<Bundle> list = (List<Bundle>) ois.readObject();

            fis.close();
            ois.close();

            return list;
        }
        catch (Exception e)
        {

        }
        finally
        {
            try
            {
                if (fis != null)
                    fis.close();
                if (ois != null)
                    ois.close();
            }
            catch (Exception e)
            {
            }
        }

        return null;
    }

    /**
     * Same as saveObject, but writes a single String; onSaveToDisk stores JSON text this way.
     */
    public static boolean saveObjectS(String list, String path)
    {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        boolean isSuccess = true;
        File file = new File(path);

        try
        {
            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(list);
        }
        catch (Exception e)
        {
            isSuccess = false;
            try
            {
                if (oos != null)
                    oos.close();
                if (fos != null)
                    fos.close();
                file.delete();
            }
            catch (Exception e1)
            {
                isSuccess = false;
            }
        }
        finally
        {
            try
            {
                oos.close();
                fos.close();
            }
            catch (Exception e1)
            {

            }
        }

        return isSuccess;
    }

    /**
     * Get String
     *
     * @param path Path to the location of the string
     * @return String or null
     */
    @SuppressWarnings("resource")
    public static String getObjectS(Context c, String path)
    {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        File file = new File(path);

        try
        {
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);

            // A missing file, unreadable content or an object that is not a String all yield null.
            String list = (String) ois.readObject();

            fis.close();
            ois.close();

            return list;
        }
        catch (Exception e)
        {

        }
        finally
        {
            try
            {
                if (fis != null)
                    fis.close();
                if (ois != null)
                    ois.close();
            }
            catch (Exception e)
            {
            }
        }

        return null;
    }

    /**
     * This method save the all the histories on Disk
     *
     * @param c Context
     */
    public void onSaveToDisk(Context c)
    {
        // Each list is stored as JSON text in its own file, named after its enum constant, e.g.
        // "history/CAR" under the external cache dir.
        if (list != null)
            saveObjectS(convertToJson(list), getFoldLocation(c, HistoryType.ALL.toString()));
        if (articleList != null)
            saveObjectS(convertToJson(articleList), getFoldLocation(c, HistoryType.ARTICLE.toString()));
        if (carList != null)
            saveObjectS(convertToJson(carList), getFoldLocation(c, HistoryType.CAR.toString()));
    }

    /**
     * This method get all the histories from Disk
     *
     * @param c Context
     */
    public void onRestoreFromDisk(Context c)
    {
        // Each file is read twice, once for the null check and once for the conversion. A missing
        // or unreadable file leaves the list in memory untouched.
        if (getObjectS(c, getFoldLocation(c, HistoryType.ALL.toString())) != null)
            list = convertToJava(getObjectS(c, getFoldLocation(c, HistoryType.ALL.toString())));
        if (getObjectS(c, getFoldLocation(c, HistoryType.ARTICLE.toString())) != null)
            articleList = convertToJava(getObjectS(c, getFoldLocation(c, HistoryType.ARTICLE.toString())));
        if (getObjectS(c, getFoldLocation(c, HistoryType.CAR.toString())) != null)
            carList = convertToJava(getObjectS(c, getFoldLocation(c, HistoryType.CAR.toString())));
    }

    /**
     * @param c        Context
     * @param fileName Name von Datei
     * @return path of the file, or of the folder if no name is given
     */
    protected static String getFoldLocation(Context c, String fileName)
    {
        // The folder lives in the external cache dir, which the system may clear, so the histories
        // can disappear between runs.
        File directory = new File(c.getExternalCacheDir()
                + SEPARATOR + HISTORY_FOLDER);

        // Creates a folder, if it does not exist
        if (!directory.exists())
        {
            directory.mkdir();
        }

        File file = directory;

        // Points to the file inside the folder, if a name is given
        if (!TextUtils.isEmpty(fileName))
            file = new File(directory, fileName);

        return file.toString();
    }

    /**
     * Convert a java object to a json object
     *
     * @param java Java Object
     * @return json Json Object
     */
    public static String convertToJson(Object java)
    {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(java);
    }

    /**
     * Convert a json object to a java object
     *
     * @param js Json Object as String
     * @return java Java Object as List<Bundle>
     */
    public static List<Bundle> convertToJava(String js)
    {
        JsonParser parser = new JsonParser();
        // Expects a JSON array, or a JSON object whose "Items" member is an array or JSON null;
        // JSON null gives an empty list.
        JsonElement root = parser.parse(js);
        JsonElement items = root.isJsonArray() ? root : root.getAsJsonObject().get("Items");
        List<Bundle> list = new ArrayList<>();

        if (!items.isJsonNull())
        {
            JsonArray json = items.getAsJsonArray();
            for (int i = 0; i < json.size(); i++)
            {
                // Gson maps each array element onto a new Bundle by reflection.
                list.add(new Gson().fromJson(json.get(i), Bundle.class));
            }
        }

        return list;
    }

    /**
     * The constant names also serve as the history file names.
     */
    public enum HistoryType
    {
        ALL, CAR, ARTICLE
    }

}
