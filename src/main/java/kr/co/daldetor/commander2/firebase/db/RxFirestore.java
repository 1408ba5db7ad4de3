package kr.co.daldetor.commander2.firebase.db;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;

import io.reactivex.Single;

/**
 * RxJava wrappers for Firestore calls.
 */
public class RxFirestore {

    /** Adds the bean as a new document of the collection; emits its reference or the failure. */
    public static Single<DocumentReference> addDocument(CollectionReference ref, Object data) {
        return Single.create(emitter -> ref.add(data).addOnCompleteListener(Runnable::run, task -> {
            if (task.isSuccessful()) {
                emitter.onSuccess(task.getResult());
            } else {
                emitter.onError(task.getException());
            }
        }));
    }
}
