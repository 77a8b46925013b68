/*
 * Fetches one deployment's configuration document from Firestore and starts a DeploymentExecutor
 * on it at a chosen step. executeConfigDoc passes straight to getConfigsDocument, which builds the
 * document path from decoded text, a value read from shared preferences and the deployment ID
 * (used twice), then asks the shared FirebaseDataManager for that document through a
 * FirebaseListener. In onComplete an existing snapshot becomes JSON, is mapped to a
 * ConfigurationModel, is stored in presenter and is started at stepIndex. Failures and missing
 * documents are only logged. presenter is assigned only in that callback, so reading it earlier
 * throws UninitializedPropertyAccessException.
 */
package com.zebra.zebradna.domain.features.deployment

import android.content.Context
import codec.AlphaSeed
import codec.BetaSeed
import app.core.CharCodec
import codec.CodePointReader
import codec.DeltaSeed
import codec.EpsilonSeed
import codec.EtaSeed
import codec.GammaSeed
import codec.KeyDecoder
import codec.KeyTable
import codec.LabelDecoder
import codec.MessageDecoder
import codec.TextDecoder
import codec.ThetaSeed
import codec.ZetaSeed
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.DocumentSnapshot
import com.zebra.zebradna.app.features.communication.FirebaseDataManager
import com.zebra.zebradna.app.features.communication.listeners.FirebaseListener
import com.zebra.zebradna.app.features.communication.listeners.IFirebaseDataManager
import com.zebra.zebradna.app.utils.SharedPreferenceHandler
import com.zebra.zebradna.app.utils.ZDNALog
import com.zebra.zebradna.data.mapper.ConfigMapper
import com.zebra.zebradna.domain.features.BasePresenter
import com.zebra.zebradna.domain.features.DeploymentExecutor
import com.zebra.zebradna.domain.model.ConfigurationModel
import org.json.JSONException
import org.json.JSONObject

/**
 * @brief Processes deployment configuration documents.
 *
 * @property context The application context.
 */
class ProcessConfigDoc(@JvmField val context: Context) {
    /**
     * Assigned only when a fetched document exists, and replaced by a new DeploymentExecutor on
     * each such fetch.
     */
    lateinit var presenter: BasePresenter
    /**
     * Obtained once, at construction, from FirebaseDataManager.getInstance with this context.
     */
    @JvmField
    val firebaseDataManager: IFirebaseDataManager =
        FirebaseDataManager.getInstance(context)

    /**
     * @brief Executes the process of fetching and processing a deployment configuration document.
     *
     * @param deploymentId The ID of the deployment.
     * @param stepIndex The current step index in the deployment process.
     */
    fun executeConfigDoc(
        deploymentId: String,
        stepIndex: Int
    ) {
        // No value is returned; the result of the fetch reaches the rest of the program only
        // through the listener callbacks in getConfigsDocument.
        getConfigsDocument(deploymentId, stepIndex)
    }

    /**
     * @brief Fetches the deployment configuration document from Firestore.
     *
     * @param deploymentId The ID of the deployment.
     * @param stepIndex The current step index in the deployment process.
     */
    private fun getConfigsDocument(
        deploymentId: String,
        stepIndex: Int) {
        // Protected string literals are decoded at runtime
        val tag = run {
            // Both keys come from the same seed under different masks and are cut to 16 bits;
            // first is a fixed offset and second is multiplied by the character position.
            val first = (GammaSeed.value() xor 0x4dc5).toShort()
            val second = (GammaSeed.value() xor 0x5ac7).toShort()
            // The array is sized by UTF-16 length, which is never smaller than the number of code
            // points read, so count stays in bounds and String(codes, 0, count) drops unused
            // slots.
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                val value = codec.toValue(codePoint)
                val keys = KeyTable.keys
                // The key table index wraps by position; with eight keys, position 9 would use
                // keys[1], XORed with 9 * second + first, and that amount is subtracted from the
                // code point's value.
                codes[count] = codec.fromValue(value - (keys[count % keys.size].toInt() xor (count * second + first)))
                count++
            }
            String(codes, 0, count)
        }
        // Decoded once before the try so they are ready for both the path and the log line.
        val pathPrefix = MessageDecoder.decode("", (BetaSeed.value() xor 0x4eaa).toShort())
        val messagePrefix = KeyDecoder.decode("", (ZetaSeed.value() xor 0x631).toShort())
        try {
            ZDNALog.i(
                tag,
                "$messagePrefix$deploymentId${LabelDecoder.unmask("", (ZetaSeed.value() xor 0x3b20).toShort())}$stepIndex"
            )
            // Path layout: decoded prefix, then the stored preference value, then a separator, the
            // deployment ID, a second separator and the deployment ID again.
            val path =
                "$pathPrefix${SharedPreferenceHandler.getString(context, KeyDecoder.decodeWithKeys("", (AlphaSeed.value() xor 0xffff990c.toInt()).toShort(), (AlphaSeed.value() xor 0xffff9c6a.toInt()).toShort()))}${TextDecoder.unshift("", (EtaSeed.value() xor 0x3977).toShort())}$deploymentId${LabelDecoder.unshift("", (AlphaSeed.value() xor 0xffff801d.toInt()).toShort())}$deploymentId"
            // The same listener object handles success, failure and completion for this one
            // request.
            firebaseDataManager.getFirebaseDocument(
                path,
                object : FirebaseListener<Any> {
                    // Only the default behaviour runs here; all processing of the document happens
                    // in onComplete.
                    override fun onSuccessListener(taskResult: Any?) {
                        super.onSuccessListener(taskResult)
                    }

                    // A failure is only logged, so presenter stays unset and no step is started.
                    override fun onFailureListener(errorMessage: Any?) {
                        val failurePrefix = run {
                            val first = (EpsilonSeed.value() xor 0x2d03).toShort()
                            val second = (EpsilonSeed.value() xor 0x2a7).toShort()
                            val codes = IntArray("".length)
                            val reader = CodePointReader("")
                            var count = 0
                            while (reader.hasNext()) {
                                val codePoint = reader.next()
                                val codec = CharCodec.of(codePoint)
                                // Every code point is raised by first + second + its position, so
                                // position 0 gets first + second and position 1 gets one more.
                                codes[count] = codec.fromValue(first + count + codec.toValue(codePoint) + second)
                                count++
                            }
                            String(codes, 0, count)
                        }
                        val message = "$failurePrefix$errorMessage"
                        val failureTag = run {
                            val key = (ThetaSeed.value() xor 0x1eb5).toShort()
                            val codes = IntArray("".length)
                            val reader = CodePointReader("")
                            var count = 0
                            while (reader.hasNext()) {
                                val codePoint = reader.next()
                                val codec = CharCodec.of(codePoint)
                                val value = codec.toValue(codePoint)
                                val keys = KeyTable.keys
                                // The subtracted amount is the wrapped table key XORed with key +
                                // position.
                                codes[count] = codec.fromValue(value - (keys[count % keys.size].toInt() xor (key + count)))
                                count++
                            }
                            String(codes, 0, count)
                        }
                        ZDNALog.i(failureTag, message)
                    }

                    override fun onComplete(task: Any?) {
                        super.onComplete(task)
                        // The cast is unchecked, so a task of another type fails only when its
                        // members are used; Task.getResult throws if the task did not succeed, and
                        // the !! throws if it yields null.
                        task.let {
                            @Suppress("UNCHECKED_CAST")
                            it as Task<DocumentSnapshot>
                            val documentSnapshot = it.result!!
                            val completeTag = LabelDecoder.unscramble("", (EpsilonSeed.value() xor 0x3cae).toShort())
                            // A document that does not exist leads only to a log line, and no
                            // executor is created.
                            if (documentSnapshot.exists()) {
                                // The snapshot's field map is wrapped as JSON so it can be logged
                                // and passed to the mapper as a string.
                                val deploymentConfigDetails = JSONObject(documentSnapshot.data!!)
                                val stepLabel = run {
                                    val key = (BetaSeed.value() xor 0x2147).toShort()
                                    val codes = IntArray("".length)
                                    val reader = CodePointReader("")
                                    var count = 0
                                    while (reader.hasNext()) {
                                        val codePoint = reader.next()
                                        val codec = CharCodec.of(codePoint)
                                        // Each code point is lowered by key + position.
                                        codes[count] = codec.fromValue(codec.toValue(codePoint) - (key + count))
                                        count++
                                    }
                                    String(codes, 0, count)
                                }
                                val deploymentLabel = run {
                                    val key = (EpsilonSeed.value() xor 0x753c).toShort()
                                    val codes = IntArray("".length)
                                    val reader = CodePointReader("")
                                    var count = 0
                                    while (reader.hasNext()) {
                                        val codePoint = reader.next()
                                        val codec = CharCodec.of(codePoint)
                                        // This differs from the loop above: the key is XORed with
                                        // the position, so at position 1 an even key gives key + 1
                                        // and an odd key gives key - 1.
                                        codes[count] = codec.fromValue(codec.toValue(codePoint) - (key.toInt() xor count))
                                        count++
                                    }
                                    String(codes, 0, count)
                                }
                                val detailsLabel = run {
                                    val first = (ThetaSeed.value() xor 0x988).toShort()
                                    val second = (ThetaSeed.value() xor 0x3f17).toShort()
                                    val codes = IntArray("".length)
                                    val reader = CodePointReader("")
                                    var count = 0
                                    while (reader.hasNext()) {
                                        val codePoint = reader.next()
                                        val codec = CharCodec.of(codePoint)
                                        val value = codec.toValue(codePoint)
                                        val keys = KeyTable.keys
                                        // Uses first twice, so the table key is XORed with 2 *
                                        // first + position * second before being added.
                                        codes[count] = codec.fromValue((keys[count % keys.size].toInt() xor (first + first + count * second)) + value)
                                        count++
                                    }
                                    String(codes, 0, count)
                                }
                                // Logs the whole configuration JSON with the step index and
                                // deployment ID at debug level.
                                ZDNALog.d(
                                    completeTag,
                                    "$stepLabel$stepIndex$deploymentLabel$deploymentId$detailsLabel$deploymentConfigDetails"
                                )
                                // The JSON goes back to text so ConfigMapper can build a
                                // ConfigurationModel; the cast throws ClassCastException if
                                // transform returns any other type.
                                presenter = DeploymentExecutor(
                                    ConfigMapper<ConfigurationModel>().transform(
                                        deploymentConfigDetails.toString(), ConfigurationModel::class.java
                                    ) as ConfigurationModel
                                )
                                // Execution begins at the requested step rather than at the first
                                // one.
                                presenter.start(
                                    stepIndex
                                )
                            } else {
                                ZDNALog.i(
                                    completeTag,
                                    "${MessageDecoder.decodeWithKeys("", (DeltaSeed.value() xor 0xfffff204.toInt()).toShort(), (DeltaSeed.value() xor 0xffffd942.toInt()).toShort())}$deploymentId"
                                )
                            }
                        }
                    }
                })
        } catch (e: JSONException) {
            // The shift here is twice key plus the position, added to each code point.
            val errorPrefix = run {
                val key = (EtaSeed.value() xor 0x3ab3).toShort()
                val codes = IntArray("".length)
                val reader = CodePointReader("")
                var count = 0
                while (reader.hasNext()) {
                    val codePoint = reader.next()
                    val codec = CharCodec.of(codePoint)
                    codes[count] = codec.fromValue(key + key + count + codec.toValue(codePoint))
                    count++
                }
                String(codes, 0, count)
            }
            // Uses the tag decoded at the start of getConfigsDocument and appends the exception
            // message, which may be null.
            ZDNALog.e(tag, "$errorPrefix${e.message}")
        }

    }

    /**
     * TAG is decoded once, when the class is first initialised, and is shared by every instance.
     */
    companion object {
        @JvmField
        val TAG: String = TextDecoder.unmask("", (GammaSeed.value() xor 0x5c6f).toShort())
    }
}
