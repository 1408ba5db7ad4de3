/*
 * Writes one voice message record into Firestore for each recipient, under catcha_speaker /
 * MB_IDX_<idx> / messages. addMessageToFirebaseStore turns each friend into an
 * RxFirestore.addDocument call built from the chat data and the sender's own name and index. It
 * then collects the returned document references into one list. Gson is shared through the
 * companion object, both for building records and for reading snapshots back.
 */
package kr.co.daldetor.commander2.message.model

import android.content.Context

import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.gson.Gson

import io.reactivex.Observable
import io.reactivex.Single

import kr.co.daldetor.commander2.firebase.db.RxFirestore
import kr.co.daldetor.commander2.friend.data.FriendData
import kr.co.daldetor.commander2.message.data.ChatData
import kr.co.daldetor.commander2.message.data.ChatListData

import util.common.Common
import util.Logger

open class MessageFireBaseModel(val context: Context) {
    companion object {
        val gson = Gson()
        var firebaseCollectionValue = "catcha_speaker"
            private set
        var firebaseDocumentRefValue = "messages"
            private set
    }

    /**
     * For example, receive_idx 42 resolves to the document catcha_speaker/MB_IDX_42.
     */
    fun getRootDocumentReference(receive_idx: Int): DocumentReference {
        val firebaseFirestore = FirebaseFirestore.getInstance()
        return firebaseFirestore.collection(firebaseCollectionValue)
                .document("MB_IDX_$receive_idx")
    }

    fun getMessageCollection(receive_idx: Int): CollectionReference {
        return getRootDocumentReference(receive_idx).collection(firebaseDocumentRefValue)
    }

    /**
     * Serializes the snapshot's field map to JSON, then parses that JSON into FB_voice_infos so
     * that the SerializedName keys apply. This throws if the snapshot has no data.
     */
    fun DocumentSnapshot.toPojo(): FB_voice_infos {
        val data = this.data
        val json = gson.toJson(data!!.toMap())
        return gson.fromJson(json, FB_voice_infos::class.java)
    }

    open fun addMessageToFirebaseStore(orgChatData: ChatListData?, chatData: ChatData?, mRightFriendList: ArrayList<FriendData>?): Single<List<DocumentReference>>{
        if(chatData != null && mRightFriendList != null){

            Logger.log("#455 #111 received msg => $chatData")

            // flatMapSingle subscribes to every add at once, so the order of the result list can
            // differ from the order of the friend list.
            return Observable.fromIterable(mRightFriendList)
                    .flatMapSingle {
                        RxFirestore.addDocument(getMessageCollection(it.mb_idx),
                            FB_voice_infos(
                                chatData.idx!!.toInt(),
                                chatData.voice.fixNull(),
                                Common.getMyName(context),
                                Common.getMyIdxInt(context),
                                orgChatData?.isGroup ?: false,
                                false,
                                duration = orgChatData?.duration.fixNull(),
                                regdate = chatData.regdate.fixNull()
                            ))
                    }
                    .toList()
                    .onErrorReturn { arrayListOf() }
        }else{
            // If chatData or the friend list is null, nothing is written and an empty list is
            // emitted.
            return Single.just(arrayListOf())
        }
    }
}
