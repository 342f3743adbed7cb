/*
 * Keeps a cached catalogue of app categories and their modules, stored as one JSON file in private
 * app storage that maps each category code to its category list. getAppModules posts a request and
 * hands the response to saveAppCategoryInfos, which on a background task merges it into the file
 * under its code and then has initAppMaps rebuild the static lookup maps and lists, starting
 * module downloads where needed. The outcome is reported through the GetAppListListener and an
 * EventBus event. The first getInstance reads the cached file to fill the maps, and module files
 * live under a base path chosen in the constructor.
 */
package com.prideren.appmodule.bean;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpHeaders;
import com.prideren.appmodule.download.AppModuleDownloadUtil;
import com.prideren.appmodule.download.AppModuleEvent;
import com.prideren.appmodule.download.BackgroundExecutor;
import com.prideren.appmodule.module.AppCategory;
import com.prideren.appmodule.module.AppModule;
import com.prideren.appmodule.module.AppModuleCubeInfo;
import com.prideren.basehttp.BaseHttp;
import com.prideren.basehttp.base.BaseHttpResult;
import com.prideren.basehttp.exception.HttpNullDataException;

import io.reactivex.subscribers.ResourceSubscriber;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AppModuleBean {
    /**
     * Lives in the app's internal files directory and is opened by name through openFileInput and
     * openFileOutput.
     */
    public static String appModuleFileName = "app_module.json";
    /**
     * Maps module identifier to module; rebuilt from scratch on each initAppMaps.
     */
    public static HashMap<String, AppModule> appModuleMap;
    /**
     * Keyed by categoryId, and holds only categories that have at least one module.
     */
    public static HashMap<String, AppCategory> appCategoryMap;
    /**
     * Holds each module whose autoDownload flag is set, whether or not a download was started.
     */
    public static ArrayList<AppModule> autoDownloadAppModules;
    public static ArrayList<AppModule> autoUpdateAppModules;
    public static ArrayList<AppModule> favoriteAppModules;
    /**
     * Unlike the maps, this also holds categories with no modules, in group iteration order.
     */
    public static ArrayList<AppCategory> categories;
    public static ArrayList<AppModule> modules;
    /**
     * Maps category code to the modules of all its non-empty categories.
     */
    public static HashMap<String, ArrayList<AppModule>> appModulesOfCategoryCode;
    /**
     * Set only by the constructor, so it stays null until the first getInstance call.
     */
    public static String AppModuleInstallBasePath;
    private Context context;
    /**
     * Fixed by the first getInstance call; the flag passed to later calls is ignored.
     */
    private static boolean needSaveCordova;


    static {
        // Makes sure every collection exists before any getter or rebuild runs.
        init();
    }

    /**
     * Puts fresh empty collections in the static fields; references taken earlier still point to
     * the old objects.
     */
    public static void init() {
        appCategoryMap = new HashMap<>();
        appModuleMap = new HashMap<>();
        autoDownloadAppModules = new ArrayList<>();
        autoUpdateAppModules = new ArrayList<>();
        favoriteAppModules = new ArrayList<>();
        modules = new ArrayList<>();
        categories = new ArrayList<>();
        appModulesOfCategoryCode = new HashMap<>();
    }

    //单例模式
    private static AppModuleBean instance = null;

    /**
     * Uses the external files directory when storage is mounted and that directory is available,
     * and otherwise the internal files directory.
     */
    private AppModuleBean(Context context) {
        this.context = context;
        File externalFilesDir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            externalFilesDir = context.getExternalFilesDir(null);
        } else {
            externalFilesDir = context.getFilesDir();
        }
        // getExternalFilesDir can return null even when storage reports as mounted, so this falls
        // back to internal storage.
        if (externalFilesDir == null) {
            externalFilesDir = context.getFilesDir();
        }
        AppModuleInstallBasePath = externalFilesDir.getPath();
    }

    /**
     * The first call creates the instance, records the download flag and loads the cached file
     * synchronously on the calling thread; later calls return the same instance and ignore their
     * arguments.
     */
    public synchronized static AppModuleBean getInstance(Context context, boolean _needSaveCordova) {

        if (instance == null) {
            synchronized (AppModuleBean.class) {
                if (instance == null) {
                    needSaveCordova = _needSaveCordova;
                    instance = new AppModuleBean(context);
                    // Loads from the file only when no categories are in memory yet.
                    if (appCategoryMap == null || appCategoryMap.size() == 0) {
                        instance.directGetAppCategoryInfos();
                    }
                }
            }
        }
        return instance;
    }


    /**
     * Returns at once and does the work on BackgroundExecutor. On failure it posts event 0 and
     * then calls onFailed; on success it calls onSuccess and then posts event 1.
     */
    public void saveAppCategoryInfos(final ArrayList<AppCategory> appCategoryList, final boolean needDownload, String categoryCode,
                                     GetAppListListener getAppListListener) {
        BackgroundExecutor.Task task = new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                Log.d("AppModuleBean", "start saveAppCategoryInfos");
                // Merging into the cache and rebuilding the maps run as one step, so two refreshes
                // do not interleave. If the write fails this returns null and the load fails.
                synchronized (AppModuleBean.this) {
                    HashMap<String, ArrayList<AppCategory>> appCategoriesGroup = writeAppCategoriesToFile(appCategoryList, categoryCode);
                    if (appCategoriesGroup == null) {
                        EventBus.getDefault().post(new AppModuleEvent.SaveAppModulesFinnishEvent(0));
                        if (getAppListListener != null) {
                            getAppListListener.onFailed();
                        }
                        return;
                    }
                    // initAppMaps also locks this instance; the lock is reentrant, so calling it
                    // while holding the lock is allowed.
                    initAppMaps(appCategoriesGroup, needDownload);
                }

                Log.d("AppModuleBean", "end saveAppCategoryInfos");
                if (getAppListListener != null) {
                    getAppListListener.onSuccess();
                }
                EventBus.getDefault().post(new AppModuleEvent.SaveAppModulesFinnishEvent(1));

            }
        };
        BackgroundExecutor.execute(task);
    }

    /**
     * Reloads the maps from the cached file on a background task, without contacting the server.
     */
    public void getAppCategoryInfos() {
        BackgroundExecutor.Task task = new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                instance.directGetAppCategoryInfos();
            }
        };
        BackgroundExecutor.execute(task);
    }

    /**
     * A missing or empty file, or JSON that parses to null, leaves the current maps unchanged;
     * parse errors are only printed.
     */
    private void directGetAppCategoryInfos() {
        Log.d("AppModuleBean", "start getAppCategoryInfos");
        String readfile = readAppCategoriesFromFile();
        if (TextUtils.isEmpty(readfile)) return;
        try {
            Gson gson = new Gson();
            HashMap<String, ArrayList<AppCategory>> appCategoriesGroup = gson.fromJson(readfile, new TypeToken<HashMap<String, ArrayList<AppCategory>>>() {
            }.getType());
            if (appCategoriesGroup == null) return;
            initAppMaps(appCategoriesGroup, false);
            Log.d("AppModuleBean", "end getAppCategoryInfos");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Clears every collection and then refills them from the given groups. For example, {"A": [c1
     * with 2 modules, c2 empty]} gives categories [c1, c2], appCategoryMap {c1}, 2 entries in
     * modules and appModulesOfCategoryCode {"A": the 2 modules}.
     */
    public synchronized void initAppMaps(HashMap<String, ArrayList<AppCategory>> appCategoriesGroup, boolean needDownload) {
        Log.d("AppModuleBean", "start init appMaps");
        appCategoryMap.clear();
        appModuleMap.clear();
        categories.clear();
        modules.clear();
        favoriteAppModules.clear();
        autoDownloadAppModules.clear();
        autoUpdateAppModules.clear();
        appModulesOfCategoryCode.clear();
        modules.clear();

        ArrayList<AppCategory> appCategories = new ArrayList<>();

        for (String keyCategoryCode : appCategoriesGroup.keySet()) {
            ArrayList<AppCategory> categoriesByCode = appCategoriesGroup.get(keyCategoryCode);

            // A code whose list is null or empty adds nothing, not even to categories.
            if (categoriesByCode == null || categoriesByCode.size() == 0) {
                continue;
            }
            appCategories.addAll(categoriesByCode);

            for (AppCategory appCategory : categoriesByCode) {

                // Empty categories go into categories only; they are skipped for the maps and the
                // module lists.
                List<AppModule> appModules = appCategory.categoryList;
                if (appModules != null && appModules.size() > 0) {
                    appCategoryMap.put(appCategory.categoryId, appCategory);
                    // Keyed by category code: a code with several non-empty categories lists all
                    // their modules.
                    if (!appModulesOfCategoryCode.containsKey(keyCategoryCode)) {
                        appModulesOfCategoryCode.put(keyCategoryCode, new ArrayList<>());
                    }
                    appModulesOfCategoryCode.get(keyCategoryCode).addAll(appCategory.categoryList);
                } else {
                    continue;
                }
                // If an identifier appears in two categories, the later one replaces the earlier
                // in appModuleMap, but both stay in modules.
                for (AppModule appModule : appModules) {
                    // Overwrites the module's categoryId with its containing category's, so
                    // lookups go back to the group it was listed in.
                    appModule.categoryId = appCategory.categoryId;
                    modules.add(appModule);
                    appModule.needUpgrade = checkAppModuleNeedUpgrade(appModule);
                    appModuleMap.put(appModule.identifier, appModule);
                    String modulePath = getModulePath(appModule.identifier) + "/index.html";
                    File taskfile = new File(modulePath);
                    boolean indexMissing = !taskfile.exists();
                    // Downloads when auto-download is on and index.html is not installed, or when
                    // auto-update is on and the installed build differs. This happens only when
                    // needDownload is true, which the file reload path never passes.
                    if ((appModule.autoDownload && indexMissing) || (appModule.autoUpdate && appModule.needUpgrade)) {
                        if (needDownload)
                            AppModuleDownloadUtil.getInstance().downloadAppModule(appModule, needSaveCordova);
                    }
                    if (appModule.autoDownload) {
                        autoDownloadAppModules.add(appModule);
                    }
                    if (appModule.autoUpdate) {
                        autoUpdateAppModules.add(appModule);
                    }
                    if (appModule.autoFav) {
                        favoriteAppModules.add(appModule);
                    }
                }
            }
        }
        // Points categories at a new list; a reference taken before this call sees the old list,
        // which was cleared above.
        categories = appCategories;
        Log.d("AppModuleBean", "end init appMaps");
    }

    /**
     * Compares the module's buildNo with the build in the installed CubeModule.json. Any
     * difference returns true, for example 5 against 4 or 4 against 5. A missing file or any read
     * or parse error returns false.
     */
    public boolean checkAppModuleNeedUpgrade(AppModule appModule) {
        Log.d("AppModuleBean", "start checkAppModuleNeedUpgrade");
        String filePath = getModulePath(appModule.identifier) + "/CubeModule.json";
        File taskfile = new File(filePath);
        if (!taskfile.exists()) {
            return false;
        }
        try {
            FileInputStream is = new FileInputStream(taskfile);
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = is.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            String cubeInfoJson = outStream.toString();
            is.close();
            outStream.close();
            Gson gson = new Gson();
            AppModuleCubeInfo appModuleCubeInfo = gson.fromJson(cubeInfoJson, AppModuleCubeInfo.class);
            if (appModule.buildNo != appModuleCubeInfo.build) {
                return true;
            }
            Log.d("AppModuleBean", "end checkAppModuleNeedUpgrade");
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Creates the www directory if it is missing. mkdir creates only that one level, so the base
     * directory must already exist. For example, base "/x/files" and id "abc" give
     * "/x/files/www/abc".
     */
    public static String getModulePath(String appModuleIdentifier) {
        File dir = new File(AppModuleInstallBasePath + "/www/");
        if (!dir.exists()) dir.mkdir();
        return AppModuleInstallBasePath + "/www/" + appModuleIdentifier;
    }

    /**
     * For example, id "abc" and version "3" give "<base>/abc_3.zip", next to www rather than
     * inside it.
     */
    public static String getModuleZipPath(String appModuleIdentifier, String versionCode) {
        return AppModuleInstallBasePath + "/" + appModuleIdentifier + "_" + versionCode + ".zip";
    }

    /**
     * Turns the module's index.html path into a file URL for loading.
     */
    public static String getAppModuleIndexFile(String appModuleIdentifier) {
        return "file://" + getModulePath(appModuleIdentifier) + "/index.html";
    }

    /**
     * Reads the whole cache, replaces the entry for categoryCode and rewrites the file with
     * MODE_PRIVATE, which replaces its contents. It returns the merged map, or null on an
     * IOException. Malformed JSON throws a Gson exception, which is not caught here.
     */
    private HashMap<String, ArrayList<AppCategory>> writeAppCategoriesToFile(ArrayList<AppCategory> appCategories, String categoryCode) {


        try {
            String temp = readAppCategoriesFromFile();
            Gson gson = new Gson();
            HashMap<String, ArrayList<AppCategory>> appCategoriesGroup = gson.fromJson(temp, new TypeToken<HashMap<String, ArrayList<AppCategory>>>() {
            }.getType());
            // Gson returns null for empty input, so a first save starts from an empty map.
            if (appCategoriesGroup == null) {
                appCategoriesGroup = new HashMap<>();
            }
            // For example, a cache of {"A": ..., "B": old} saved with code "B" becomes {"A": ...,
            // "B": new}, and other codes are kept as they were.
            appCategoriesGroup.put(categoryCode, appCategories);
            String out = gson.toJson(appCategoriesGroup);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput(appModuleFileName, Context.MODE_PRIVATE));
            outputStreamWriter.write(out);
            outputStreamWriter.close();
            return appCategoriesGroup;
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
            return null;
        }
    }

    /**
     * Returns "" when the file is missing or on any read error, and callers treat "" as having no
     * cache.
     */
    private String readAppCategoriesFromFile() {

        String ret = "";

        String filePath = context.getFilesDir() + "/" + appModuleFileName;
        File taskfile = new File(filePath);

        if (!taskfile.exists()) return "";
        try {
            InputStream inputStream = context.openFileInput(appModuleFileName);
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString;
                StringBuilder stringBuilder = new StringBuilder();
                // readLine drops line breaks, so the lines are joined without separators; this
                // does not matter for the JSON written by writeAppCategoriesToFile.
                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }
                inputStream.close();
                ret = stringBuilder.toString();
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Locks the instance, so it does not read while initAppMaps is rebuilding the map.
     */
    public synchronized AppModule getAppModule(String appmoduleIdentifier) {
        return appModuleMap.get(appmoduleIdentifier);
    }

    /**
     * The map is keyed by categoryId as set in initAppMaps.
     */
    public synchronized AppCategory getAppCategory(String categoryCode) {
        return appCategoryMap.get(categoryCode);
    }

    /**
     * Resets the in-memory collections and deletes the cache file; installed module files under
     * www are left in place.
     */
    public void clear() {
        init();
        String filePath = context.getFilesDir() + "/" + appModuleFileName;
        new File(filePath).delete();
    }

    /**
     * Sends sessionKey both as a form parameter and as a header. The server's list is stored under
     * categoryCode, or under "defaultCategoryCode" when that is empty, while the request itself
     * still sends the original code.
     */
    public static void getAppModules(final Context context, String baseUrl, String sessionKey, String sysCode, String appVer, String androidAppId,
                                     String categoryCode, final boolean needAutoDownload, String mobileLang, final GetAppListListener getAppListListener) {
        Map<String, String> params = new HashMap<>();
        params.put("sessionKey", sessionKey);
        params.put("platform", "android");
        params.put("version", appVer);
        params.put("appId", androidAppId);
        params.put("categoryCode", categoryCode);
        params.put("sysCode", sysCode);
        params.put("mobileLang", mobileLang);

        final String groupCategoryCode = TextUtils.isEmpty(categoryCode) ? "defaultCategoryCode" : categoryCode;
        HttpHeaders headers = new HttpHeaders();
        headers.put("sessionKey", sessionKey);
        BaseHttp.<List<AppCategory>>postForJsonResult(baseUrl, params, headers, new TypeToken<BaseHttpResult<List<AppCategory>>>() {
        }.getType()).subscribeWith(new ResourceSubscriber<List<AppCategory>>() {
            @Override
            public void onNext(List<AppCategory> value) {
                if (value == null) {
                    value = new ArrayList<>();
                }
                // Uses the static needSaveCordova, which is still false if no instance exists yet,
                // so an instance first created here keeps false.
                getInstance(context, needSaveCordova).saveAppCategoryInfos(new ArrayList<AppCategory>(value), needAutoDownload, groupCategoryCode, getAppListListener);
            }

            @Override
            public void onError(Throwable t) {
                // An empty-data response counts as an empty list, so the cached group for this
                // code is replaced by an empty one. Any other error leaves the cache as it is.
                if (t instanceof HttpNullDataException) {
                    getInstance(context, needSaveCordova).saveAppCategoryInfos(new ArrayList<>(), needAutoDownload, groupCategoryCode, getAppListListener);
                } else {
                    EventBus.getDefault().post(new AppModuleEvent.SaveAppModulesFinnishEvent(0));
                    if (getAppListListener != null) {
                        getAppListListener.onFailed();
                    }
                }
            }

            @Override
            public void onComplete() {

            }
        });

    }

}
