/*
 * Holds one shared CleanSizeManager, built lazily by getInstance, that keeps two fixed lists of
 * junk-file descriptors, four byte totals and four lists of chat items. The constructor parses
 * inline JSON records into JunkFileInfoBean objects for the cache list and the log list, then
 * rewrites each record's filePath with the output of DecryptUtil.decrypt. The byte totals are
 * plain setters that clamp negatives to zero, and reset zeroes them. Every getter returns the live
 * field, so all callers read and change the same lists and values through the singleton.
 */
package com.bradetro.battery.activity.wxclean;

import com.bradetro.battery.activity.wxclean.chataudio.ChatAudioItem;
import com.bradetro.battery.activity.wxclean.chatpicture.ChatPictureItem;
import com.bradetro.battery.activity.wxclean.receiveflie.ReceiveFileBean;
import com.bradetro.battery.entity.model.optimize.JunkFileInfoBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CleanSizeManager {

    /**
     * Stays null until the first getInstance call creates the only instance.
     */
    private static CleanSizeManager instance;
    /**
     * Returns the list object itself, not a copy, so changes made by a caller are seen by every
     * other user of the singleton.
     */
    public List<JunkFileInfoBean> getCacheJunkList() {
        return cacheJunkList;
    }

    public List<JunkFileInfoBean> getLogJunkList() {
        return logJunkList;
    }

    /**
     * Filled once during construction: the cache list holds 21 records and the log list holds 9,
     * each with its path already decrypted by the time the constructor returns.
     */
    private List<JunkFileInfoBean>cacheJunkList,logJunkList;
    /**
     * Used only while the constructor builds the two lists; nothing afterwards reads it.
     */
    private Gson gson;

    /**
     * The synchronized lock means two threads calling this at once cannot each create an instance;
     * the other getters and setters take no lock.
     */
    public static synchronized CleanSizeManager getInstance(){
        if(instance==null){
            instance=new CleanSizeManager();
        }

        return  instance;
    }

    /**
     * Private, so getInstance is the only way to obtain an object; all JSON parsing and path
     * decryption run inside the first getInstance call.
     */
    private CleanSizeManager(){

        initFiles();
    }


    /**
     * Zeroes only the four byte totals; the chat lists and junk lists keep their contents.
     */
    public void reset() {

        this.audioSize = 0l;
        this.pictureSize = 0l;
        this.fileSize = 0l;
        this.videoSize = 0l;
    }

    // 定义大小清扫
    private long audioSize = 0;
    private long pictureSize = 0;
    private long fileSize = 0;
    private long videoSize = 0;

    public long getAudioSize() {
        return audioSize;
    }

    /**
     * Replaces the total rather than adding to it, and clamps anything not above zero:
     * setAudioSize(-5) stores 0, setAudioSize(0) stores 0, setAudioSize(2048) stores 2048.
     */
    public void setAudioSize(long audioSize) {
        this.audioSize = audioSize<=0?0:audioSize;
    }

    public long getPictureSize() {
        return pictureSize;
    }

    /**
     * Same clamp as setAudioSize, so getPictureSize never returns a negative value.
     */
    public void setPictureSize(long pictureSize) {
        this.pictureSize = pictureSize<=0?0:pictureSize;
    }

    public long getFileSize() {
        return fileSize;
    }

    /**
     * Same clamp rule; a negative result from a size calculation is stored as 0.
     */
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize<=0?0:fileSize;
    }

    public long getVideoSize() {
        return videoSize;
    }

    /**
     * Same clamp rule; reset is the other way this total returns to 0.
     */
    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize<=0?0:videoSize;
    }
    /**
     * The four chat lists start empty and no method in this class adds to or clears them, so they
     * are filled and emptied only through the lists the getters return.
     */
    private List<ChatAudioItem> chatAudios = new ArrayList<ChatAudioItem>();
    private List<ChatPictureItem> chatPictures = new ArrayList<ChatPictureItem>();
    private List<ReceiveFileBean> receivedFiles = new ArrayList<ReceiveFileBean>();
    /**
     * Videos are held as ChatPictureItem objects, the same element type as the picture list.
     */
    private List<ChatPictureItem> chatVideos = new ArrayList<ChatPictureItem>();

    public List<ChatAudioItem> getChatAudios() {
        return chatAudios;
    }

    public List<ChatPictureItem> getChatPictures() {
        return chatPictures;
    }

    public List<ReceiveFileBean> getReceivedFiles() {
        return receivedFiles;
    }

    public List<ChatPictureItem> getChatVideos() {
        return chatVideos;
    }

    /**
     * The order matters: gson must be assigned before the two list builders call gson.fromJson,
     * and initPathFile must run last because it loops over both lists and would throw a
     * NullPointerException if either were still null.
     */
    private void initFiles(){

        gson=new Gson();
        initOneJunkFile();
        initTwoJunkFile();
        initPathFile();
    }


    /**
     * Builds a new log list from nine JSON records. Each record carries the fields appName,
     * filePath, garbageName, garbagetype, packageName and rootPath, where rootPath is an empty
     * string and filePath is still in its encrypted form. One record has garbagetype TYPE_AD, and
     * the other eight have TYPE_CACHE.
     */
    private void initTwoJunkFile(){

        logJunkList=new ArrayList<>();
        logJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"HbwqrEOO2jWkbIzn/S3P2V12PysHJvoOfDrJzUxcMb4\\u003d\",\"garbageName\":\"崩溃日志\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",JunkFileInfoBean.class));
        logJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"+Is/m3A1q/H25QKlGN4XbkC1B2bVMq/H5niYuaRauMPYAUyo2C7Q4/vcdOfgDm6z\",\"garbageName\":\"错误日志\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",JunkFileInfoBean.class));
        logJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"HbwqrEOO2jWkbIzn/S3P2Q33hnGMg7lZMOvXmyXO0xc\\u003d\",\"garbageName\":\"跟踪文件\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",JunkFileInfoBean.class));
        logJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"XQxs6pCXamsVpwN11qx8Pwscmlo6pxtnmWQUQ2mIfPnYgPCIK4NC7WtAQotD9Vrb\",\"garbageName\":\"广告图片\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",JunkFileInfoBean.class));
        logJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"+Is/m3A1q/H25QKlGN4XblnB3WP/PBGS49C8rOKTjGWijiVCDPRXuMihixIl6hii8rKUQ5eRIhxCKOFYMmIOvAw23OQ8uPZqTC/QBHyh9EA\\u003d\",\"garbageName\":\"下载表情时的临时文件\",\"garbagetype\":\"TYPE_AD\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",JunkFileInfoBean.class));
        logJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"HbwqrEOO2jWkbIzn/S3P2WuCkRykCj1Qg2b8mswxqwo\\u003d\",\"garbageName\":\"版本信息\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",JunkFileInfoBean.class));

        // These three records share the same garbageName with different paths; they stay as
        // separate list entries, because nothing here merges entries by label.
        logJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"ZjGNVmyATO79hMH6nqjcy1eg7V3WtlHuQUHB9yIThMkt16+M1T4gyl9EpLNOhTzj\",\"garbageName\":\"日志文件\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",JunkFileInfoBean.class));
        logJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"+Is/m3A1q/H25QKlGN4XbrK+DJ1wsQKNZtScKqzl/Bg\\u003d\",\"garbageName\":\"日志文件\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",JunkFileInfoBean.class));
        logJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"HbwqrEOO2jWkbIzn/S3P2UJlb6i/yx9eK2Kw8/1RvKo\\u003d\",\"garbageName\":\"日志文件\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",JunkFileInfoBean.class));


    }
    /**
     * Builds a new cache list from 21 JSON records, all with garbagetype TYPE_CACHE and an empty
     * rootPath. Several records repeat a garbageName with different encrypted paths; for example,
     * the first five share one label. The records are added in source order, so list order follows
     * the order written here.
     */
    private void initOneJunkFile(){

        cacheJunkList = new ArrayList<>();

        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"ZjGNVmyATO79hMH6nqjcy1eg7V3WtlHuQUHB9yIThMkkCAHNOO9egb3nG77k7mlG\",\"garbageName\":\"缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"HbwqrEOO2jWkbIzn/S3P2WzPdlaHItwCLikA0E3Ost0\\u003d\",\"garbageName\":\"缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"HbwqrEOO2jWkbIzn/S3P2dXB4adM1VsJlrjfiZlm3Os\\u003d\",\"garbageName\":\"缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"nEddRDu70rwvLXytAMR1PSQzPBwoZZ8JIKJdHVx1K5kO78BU3/HmendKkVf8/uf3DSFZe7cEQiHMQJ4b7Fg/CA\\u003d\\u003d\",\"garbageName\":\"缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"OSLd+uu/6ZkI8beSjFprDX0uzpi/yXsO+3wVDWefD9o\\u003d\",\"garbageName\":\"缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",JunkFileInfoBean.class));

        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"HbwqrEOO2jWkbIzn/S3P2cDcPYIiLhbciuDdX3maPtc\\u003d\",\"garbageName\":\"临时缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"Lz/Bj2CFd1ZL/whx10G2Bw\\u003d\\u003d\",\"garbageName\":\"临时缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"bGLje/foAyvFbFvW0YmSjpIUM/zuqMZOgf8r/VPYx7mWkiZ9IBTG7dyrZGy3Gd91\",\"garbageName\":\"临时缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",JunkFileInfoBean.class));

        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"+Is/m3A1q/H25QKlGN4XbsGsfYhA/uI2O38vPu5zNWs\\u003d\",\"garbageName\":\"公众号图片缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"HbwqrEOO2jWkbIzn/S3P2XLozy10DtiDRzR/GxdjE7w=\",\"garbageName\":\"游戏下载缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",JunkFileInfoBean.class));

        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"ZWfaoSSrnZZ3i1rWMKU67sTqax7meKvWQY5cTiHoK/M\\u003d\",\"garbageName\":\"插件缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",JunkFileInfoBean.class));

        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"+Is/m3A1q/H25QKlGN4XbrOepab7pIKR9I2NvfytKEA\\u003d\",\"garbageName\":\"音乐缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"+Is/m3A1q/H25QKlGN4Xbh3iubOK2RtY7DHKzTfsztsNIVl7twRCIcxAnhvsWD8I\",\"garbageName\":\"检查更新缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"+Is/m3A1q/H25QKlGN4XblRcZZLCWhTsi/BrfbrIu4E\\u003d\",\"garbageName\":\"游戏中心图片缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",JunkFileInfoBean.class));

        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"FW1fNKTPNIe39fDB1FIVJ7mI3JK+ppu89Yi3WPjXnNE\\u003d\",\"garbageName\":\"小程序定位缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"FW1fNKTPNIe39fDB1FIVJ7d8u8/rUf1RiBqo3dCN2Jw\\u003d\",\"garbageName\":\"小程序定位缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"t3PtDF5jT1B5C/hVvNvzwQ\\u003d\\u003d\",\"garbageName\":\"图片缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",JunkFileInfoBean.class));

        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"o0HZs1j8hiuS1hDogDNbyQ\\u003d\\u003d\",\"garbageName\":\"网页缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",JunkFileInfoBean.class));

        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"HbwqrEOO2jWkbIzn/S3P2bdhdtvgX7R16yP6XZgksbc\\u003d\",\"garbageName\":\"小程序图标缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"HbwqrEOO2jWkbIzn/S3P2QGzDe6A6f7SQeHXhM9upikPRDvvibc1fPs7RBOX+GXz\",\"garbageName\":\"小程序图片缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"HbwqrEOO2jWkbIzn/S3P2arzbAIB2po9buz31D6NADoPRDvvibc1fPs7RBOX+GXz\",\"garbageName\":\"小程序图片缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",JunkFileInfoBean.class));

    }

    // The stored file paths are encrypted; replace them with the decrypted paths
    private void initPathFile(){

        // Changes each bean in place through setFilePath, so the list keeps the same objects and
        // size, and only the filePath field changes from the encrypted form to the decrypted one.
        for(JunkFileInfoBean info:logJunkList){
            info.setFilePath(DecryptUtil.decrypt(info.getFilePath()));
        }

        // Runs the same in-place replacement on the cache list; the two loops are independent, so
        // their order does not change the result.
        for(JunkFileInfoBean info:cacheJunkList){
            info.setFilePath(DecryptUtil.decrypt(info.getFilePath()));
        }
    }

}
