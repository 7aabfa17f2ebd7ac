/*
 * Builds a fixed in-memory list of sample feed entries. Each entry is a FeedItem made from a
 * title, a .jpg link and a .mp4 link, in that order.
 */
package com.sohu.watchparty.util;

import java.util.ArrayList;
import java.util.List;

public class DataUtils {

    /**
     * Returns a new ArrayList on each call, so a caller may modify its copy without affecting
     * later calls. It holds ten entries in a fixed order and does no network or disk access.
     */
    public static List<FeedItem> getVideoList() {
        List<FeedItem> videoList = new ArrayList<>();
        // Every entry passes its arguments in the same order: title, image link, video link. Keep
        // that order when adding entries.
        videoList.add(new FeedItem("小时候的红血球可爱程度不输小板",
                "http://img.media.example/6b0d6aa2-2a56-4203-80bf-4cbdf4123eab.jpg",
                "http://video.media.example/5aa9b14f-1c57-437a-ae7f-7733ec5651252_1_0.mp4"));
        videoList.add(new FeedItem("雨野和亚玖璃看见什么了",
                "http://img.media.example/77560914-6f51-4932-bef7-90f7fa7534f9.jpg",
                "http://video.media.example/c32da18a-e7d5-4660-89a1-65aac6f517c42_1_0.mp4"));
        videoList.add(new FeedItem("女主的班级就五个人，每一个都是年级第一 ",
                "http://img.media.example/48ef7a1e-bee1-47bb-b575-ecad79dd1ae4.jpg",
                "http://video.media.example/868639cf-802f-4ddc-883e-f7d63cb738ae2_1_0.mp4"));
        videoList.add(new FeedItem("甜心格格哦 还是这件最漂亮",
                "http://img.media.example/4946c98c-0968-4666-9799-90329b7d524b.jpg",
                "http://video.media.example/c24798e6-a587-47ee-8fae-cf0e04804a0b2_1_0.mp4"));
        videoList.add(new FeedItem("犬夜叉大结局",
                "http://img.media.example/ebaab89f-c60e-4466-b575-5bb46bc06caf.jpg",
                "http://video.media.example/e95a9974-c0ff-44bb-9e2a-74c6e1038dfb2_1_0.mp4"));
        videoList.add(new FeedItem("哆啦A梦很容易诱拐啊，有铜锣烧就行",
                "http://img.media.example/8f5e1f21-35fe-489c-8b5d-bad04a62fe7c.jpg",
                "http://video.media.example/26961a49-4106-4b77-aae6-dcca3620b2702_1_0.mp4"));
        videoList.add(new FeedItem("孔雀使用魔法把雪人送到了仙境",
                "http://img.media.example/4df9506a-fc8b-4163-8ddb-b87e8a5829b0.jpg",
                "http://video.media.example/ee1d2e01-b168-4ef5-b7a4-bb92c6cc839b2_1_0.mp4"));
        videoList.add(new FeedItem("悟空和乔巴王二番战",
                "http://img.media.example/db17cf90-3a1c-4212-8172-90961ed3ca81.jpg",
                "http://video.media.example/70b303f9-e60f-4a8a-8ae1-833ac7afdde02_1_0.mp4"));
        videoList.add(new FeedItem("叫俺去给光头强做面，不可能！",
                "http://img.media.example/9ca2ac5d-7fa1-4945-a366-d163d8b769ee.jpg",
                "http://video.media.example/62084f32-9fae-4ec2-a768-64016c0d6d922_1_0.mp4"));
        videoList.add(new FeedItem("打败凯多只能用这种方法！",
                "http://img.media.example/00df3eb8-483b-4919-9dbb-2f32a81f76d8.jpg",
                "http://video.media.example/165fe488-e535-4c2f-9f17-d86220fdd7cc2_1_0.mp4"));

        // Entry order is the order in which callers receive the items.
        return videoList;
    }

}
