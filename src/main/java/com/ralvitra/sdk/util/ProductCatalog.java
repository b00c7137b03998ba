/*
 * Keeps one shared category tree for a product type id (tid) and serves its icons from local
 * storage. initCatalog must run first, because it sets the tid that names "<tid>.zip" and
 * "<tid>.json"; it then asks RequestManager for either the zip's MD5 or the zip itself.
 * checkAndUnzip decides whether the zip must be extracted. loadConfig parses the JSON into the
 * tree through readJson, which also loads each node's Drawable, and getIconBitmap searches that
 * tree by model type through getTarget.
 */
package com.ralvitra.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.ralvitra.sdk.domain.Category;
import com.ralvitra.sdk.service.RequestManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Product catalog icon.
 */
public class ProductCatalog {

    private static final String TAG = ProductCatalog.class.getSimpleName();

    private static ProductCatalog productIcon = new ProductCatalog();

    /**
     * Static, so the value from the latest initCatalog call names the files for every later
     * method; before any call it is null, and the names become "null.zip" and "null.json".
     */
    private static String tid;

    public static ProductCatalog instance() {
        return productIcon;
    }

    /**
     * Root node; it gets no fields of its own, only the entries of data[0].children as its direct
     * children.
     */
    private Category categorys = new Category();

    private String getIconZipName() {
        return tid + ".zip";
    }

    public void initCatalog(String tid) {
        this.tid = tid;
        if (FileUtil.sdcardFileExist("", getIconZipName())) {
            RequestManager.getCategoryMd5(this.tid);
        } else {
            RequestManager.getCategoryZip(this.tid);
        }
    }

    /**
     * Existing children are dropped first so a reload replaces the tree instead of appending to
     * it; a missing file, a missing key or bad JSON leaves the root with no children.
     */
    private void loadConfig() {
        if (categorys.getChildren() != null) {
            categorys.getChildren().clear();
            categorys.setChildren(null);
        }
        if (FileUtil.sdcardFileExist(Constant.PRODUCT_FOLDER_NAME, tid + ".json")) {
            String result = FileUtil.readSdcardFileContent(Constant.PRODUCT_FOLDER_NAME, tid + ".json");
            if (result != null) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    JSONArray dataJsonArr = jsonObj.getJSONArray("data");
                    JSONObject category = dataJsonArr.getJSONObject(0);
                    JSONArray childrenJsonArr = category.getJSONArray("children");
                    this.readJson(childrenJsonArr, this.categorys);
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        } else {
            Log.e(TAG, "Product catalog file not exist.");
        }
    }

    /**
     * A JSONObject fills only desc, model (stored as type), icon and name on the given node, while
     * a JSONArray adds one new child per element. An object's own "children" key is not read, so
     * loadConfig builds a single level under the root.
     */
    public void readJson(Object obj, Category category) throws JSONException {
        if ((obj == null) || (category == null))
            return;
        if (obj instanceof JSONObject) {
            JSONObject jsonObj = (JSONObject) obj;
            if (jsonObj.has("desc")) {
                String desc = jsonObj.getString("desc");
                category.setDesc(desc);
            }
            if (jsonObj.has("model")) {
                String type = jsonObj.getString("model");
                category.setType(type);
            }
            if (jsonObj.has("icon")) {
                String iconName = jsonObj.getString("icon");
                category.setIconName(iconName);
                // Icons are read from the images folder while parsing, so every listed icon is
                // loaded at config time; a missing or undecodable file leaves the drawable null.
                Drawable iconDrawable = getIcon(jsonObj.getString("icon"));
                category.setIconDrawable(iconDrawable);
            }
            if (jsonObj.has("name")) {
                String name = jsonObj.getString("name");
                category.setName(name);
            }

        } else if (obj instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) obj;
            for (int i = 0; i < jsonArray.length(); i++) {
                Category tmpCategory = new Category();
                readJson(jsonArray.get(i), tmpCategory);
                if (category.getChildren() == null) {
                    category.setChildren(new ArrayList<Category>());
                }
                category.getChildren().add(tmpCategory);
            }
        }
    }

    /**
     * Example: for root > A > B where B has type "x", getTarget("x", root) returns A, and a null
     * type or no match gives null.
     */
    private Category getTarget(String type, Category category) {
        Category result = null;
        do {
            if ((type == null) || (category == null))
                break;
            if (type.equals(category.getType())) {
                result = category;
                break;
            } else {
                if (category.getChildren() != null) {
                    // returns the direct child whose subtree contains the type
                    for (Category c : category.getChildren()) {
                        if (getTarget(type, c) != null) {
                            result = c;
                            break;
                        }
                    }
                }
            }
        } while (false);
        return result;
    }

    public Drawable getIcon(String iconName) {
        Drawable drawable = null;
        do {
            if (iconName == null)
                break;
            File file = FileUtil.getSdcardFile(Constant.PRODUCT_FOLDER_NAME + File.separator + "images", iconName);
            if (file == null)
                break;
            drawable = Drawable.createFromPath(file.toString());
        } while (false);
        return drawable;
    }

    /**
     * Because getTarget returns the top-level branch containing the type, the icon used is that
     * branch's, not necessarily the icon of the matching node.
     */
    public Bitmap getIconBitmap(String type) {
        Bitmap bitmap = null;
        do {
            Category category = getTarget(type, this.categorys);
            if (category == null)
                break;
            File file = FileUtil.getSdcardFile(Constant.PRODUCT_FOLDER_NAME + File.separator + "images", category.getIconName());
            if (file == null)
                break;
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        } while (false);
        return bitmap;
    }

    /**
     * When the check passes nothing is unzipped, and the config on disk is loaded.
     */
    public void checkAndUnzip() {
        // A missing zip also fails the check and leads to unzipAndLoad.
        if (!checkProduct()) {
            unzipAndLoad();
        } else {
            loadConfig();
        }
    }

    public void unzipAndLoad() {
        try {
            ZipUtil.unZipFolder(Constant.SOFT_PATH + File.separator + getIconZipName(), Constant.SOFT_PATH + File
                    .separator + Constant.PRODUCT_FOLDER_NAME);
        } catch (IOException e) {
            // An extraction failure is only printed; loadConfig still runs on whatever the folder
            // already holds.
            e.printStackTrace();
        }
        loadConfig();
    }

    public Category getCategorys() {
        return this.categorys;
    }

    /**
     * Valid when the zip's entry count is no greater than the file count of the extracted folder
     * and "<tid>.json" exists there. For example, 12 entries with 12 files and the JSON passes,
     * while 10 files fails. A corrupt or unreadable zip also returns false, which leads to
     * re-extraction.
     */
    private boolean checkProduct() {
        String tmpFolderName = Constant.PRODUCT_FOLDER_NAME;
        String tmpZipName = getIconZipName();
        String tmpJsonName = tid + ".json";

        File zipFile = new File(Constant.SOFT_PATH + File.separator + tmpZipName);
        if (!zipFile.exists()) {
            return false;
        }

        boolean valid = false;
        ZipFile zipFile2 = null;
        try {
            zipFile2 = new ZipFile(zipFile);
            long zipFileCount = zipFile2.size();
            long fileCount = FileUtil.getFileCount(new File(Constant.SOFT_PATH + File.separator + tmpFolderName), true);
            File mjsonFileName = new File(Constant.SOFT_PATH + File.separator + tmpFolderName + File.separator + tmpJsonName);
            valid = zipFileCount <= fileCount && mjsonFileName.exists();
        } catch (ZipException e1) {
            Log.e(TAG, "zip文件已损坏，或不是zip文件");
        } catch (IOException e1) {
            Log.e(TAG, "读取zip文件出错");
        } finally {
            // The ZipFile is closed on every path, including after an exception.
            if (zipFile2 != null) {
                try {
                    zipFile2.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!valid) {
            Log.e(TAG, "文件夹中的文件个数与压缩包中的文件数不同，需要重新解压");
        }
        return valid;
    }
}
