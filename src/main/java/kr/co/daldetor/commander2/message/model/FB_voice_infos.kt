/*
 * The voice message record stored in Firestore for each recipient. Gson maps isGroup and isRead to
 * the keys "group" and "read".
 */
package kr.co.daldetor.commander2.message.model

import com.google.gson.annotations.SerializedName

data class FB_voice_infos(
    val idx: Int,
    val voice: String, //파일명
    val sender_mb_name: String,
    val sender_mb_idx : Int,
    @SerializedName("group")
    val isGroup : Boolean = false,
    @SerializedName("read")
    val isRead : Boolean = false,
    val duration : String = "00 : 00",
    val regdate : String
)
