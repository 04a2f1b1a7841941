package com.almevel.mumuclass.lib_common.entity;

public interface ResShareType {
  /*
  资源ID里面跟使用有关
  * 区域:QUYU
    教研:JIAOBEN
    个人上传:UPLOAD
    个人收藏:FAVORITE
    首页推荐:COMMON
    系统预设：SYSTEM
    什么都没有就是分享:SHARE
 */
String QUYU = "QUYU";
  String JIAOBEN = "JIAOBEN";
  String UPLOAD = "UPLOAD";
  String FAVORITE = "FAVORITE";
  String COMMON = "COMMON";
  String SYSTEM = "SYSTEM";
  /**
   * Plain string tags; compare them with equals, not ==.
   */
  String SHARE = "SHARE";

}
