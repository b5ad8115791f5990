// Facebook SDK on-device model loading (ModelManager weights file) that R8 merged into
// app.billing2.PurchaseListener as onFileReady. Not part of the app; stays out of the build.
package app.billing2

import billing.BillingResult
import billing.PurchasesResponseListener
import callbacks.TaskCallback
import com.android.billingclient.api.Purchase
import com.brirafen.app.data.model.PurchaseListHash
import downloads.DownloadTask
import downloads.FileCallback
import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import kotlin.text.Charsets
import model.ModelFiles
import model.ModelRule
import model.Tensor
import model.WeightModel
import org.json.JSONObject
import safety.CrashShield

/**
 * kind is not read here. Each entry of purchases is cast to ModelRule when the loaded model is
 * applied.
 */
class PurchaseListenerLibraryParts(val kind:Int, val purchases:ArrayList<PurchaseListHash>) : FileCallback {
    override fun onFileReady(purchaseFile: File){

         val perm: ArrayList<*> = purchases
         val mDirs = WeightModel.keyMap
        // file layout: 4-byte little-endian header size, JSON header of tensor shapes, then float data
        val  mWeights: HashMap<String, Tensor>? = if(!CrashShield.isDisabled(ModelFiles::class.java)) {
            // Any Throwable that escapes the inner catch, such as a failed allocation of the
            // buffer, is reported through CrashShield with ModelFiles and yields null weights.
            try {
                var weights: HashMap<String, Tensor>? = null
                try {
                    val `is` = FileInputStream(purchaseFile)
                    // available() is taken as the file length, and frameLen is the bound that each
                    // tensor's end is checked against.
                    val frameLen = `is`.available()
                    val dis = DataInputStream(`is`)
                    val fileContent = ByteArray(frameLen)
                    dis.readFully(fileContent)
                    dis.close()
                    var start = 0
                    // A file shorter than 4 bytes, or a header size running past the end, leaves
                    // weights null without any error.
                    if (fileContent.size >= 4) {
                        val buffer = ByteBuffer.wrap(fileContent, start, 4)
                        buffer.order(ByteOrder.LITTLE_ENDIAN)
                        // For example, the bytes 10 00 00 00 read little-endian give a header size
                        // of 16.
                        val headerSize = buffer.int
                        start += 4
                        if (fileContent.size >= start + headerSize) {
                            val headerString =
                                String(fileContent, start, headerSize, Charsets.UTF_8)
                            start += headerSize
                            val `object` = JSONObject(headerString)
                            // names() is null for an empty JSON object, so !! throws here and the
                            // catch below turns that into null weights.
                            val names = `object`.names()!!
                            var n = names.length()
                            val sortedNames = arrayOfNulls<String>(n)
                            for (i in 0 until n) sortedNames[i] = names.getString(i)
                            if (n > 1) {
                                // Tensors are read in sorted name order, so the float data must be
                                // laid out in that order, whatever the header's key order is.
                                Arrays.sort(sortedNames)
                            }
                            n = sortedNames.size
                            val weightMap = HashMap<String, Tensor>()
                            weights = weightMap
                            for (i in 0 until n) {
                                val name = sortedNames[i]
                                if (name != null) {
                                    val dims = `object`.getJSONArray(name)!!
                                    val nDims = dims.length()
                                    val dimensions = IntArray(nDims)
                                    var numBuffers = 1
                                    for (j in 0 until nDims) {
                                        dimensions[j] = dims.getInt(j)
                                        // For example, dims [2, 3] give 6 floats, which occupy 24
                                        // bytes.
                                        numBuffers *= dimensions[j]
                                    }
                                    val bufSize = numBuffers * 4
                                    val bufStart = start + bufSize
                                    // If one tensor runs past the file end, the whole map is
                                    // dropped, not just that tensor.
                                    if (bufStart > frameLen) {
                                        weights = null
                                        break
                                    }
                                    val bbuf = ByteBuffer.wrap(fileContent, start, bufSize)
                                    bbuf.order(ByteOrder.LITTLE_ENDIAN)
                                    val tensor = Tensor(dimensions)
                                    // numBuffers floats are copied into tensor.data in
                                    // little-endian order, starting at the tensor's offset.
                                    bbuf.asFloatBuffer()[tensor.data, 0, numBuffers]
                                    weightMap.put(name, tensor)
                                    start = bufStart
                                }
                            }
                        }
                    }
                } catch (exc: Exception) {
                    // Any parse or I/O exception yields null weights, which skips everything
                    // below.
                    weights = null
                }
                weights
            } catch (ce: Throwable) {
                CrashShield.report(ce, ModelFiles::class.java)
                null
            }
        }else null


        var runtimeParamsMap: HashMap<String, Tensor>? = null
        if (mWeights != null) {
            val renamed = HashMap<String, Tensor>()
            // dirs is the key map, or null when WeightModel is disabled or reading the map throws.
            val dirs: Map<*, *>? = if(!CrashShield.isDisabled(WeightModel::class.java )){
                try {
                    WeightModel.keyMap
                } catch (ce: Throwable) {
                    CrashShield.report(ce, WeightModel::class.java)
                    null
                }
            } else null

            // keys listed in the map are renamed; a key mapped to null discards all weights
            var complete = true
            for (entry in mWeights.entries) {
                var name: String = entry.key
                if (dirs!!.containsKey(entry.key)) {
                    val mapped = dirs[entry.key] as String?
                    if (mapped == null) {
                        complete = false
                        break
                    }
                    name = mapped
                }
                // Keys that are not in the map keep their name. If two keys end up with the same
                // name, the one met later in iteration replaces the earlier one.
                renamed.put(name, entry.value)
            }
            if (complete) {
                runtimeParamsMap = renamed
            }
        }


        // If the WeightModel constructor throws, the model stays null and no rule is processed.
        val miniKittenLayer: WeightModel? = if ( runtimeParamsMap != null) {
            try {   WeightModel(runtimeParamsMap)
            }catch (exc:Exception){null}
        } else null
        miniKittenLayer?.let {
            for(pur in perm){
                pur as ModelRule

                // Rule files are cached by name and version, so name "a" with version 2 becomes
                // "a_2_rule" under ModelFiles.directory().
                val rulePath = "${pur.name}_${pur.version}_rule"

                // The download path and the cached path share this callback, so each rule is
                // handed the same loaded model either way.
                val  callback = TaskCallback(28,pur,it)
                val ruleFile = File( ModelFiles.directory(), rulePath)
                val url = pur.url



                // A download happens only when a url is given and the file is missing. Otherwise
                // the callback gets the file at once, even a missing one when url is null.
                if(url != null && ! ruleFile.exists()){

                    DownloadTask(url,ruleFile,callback).execute()

                }else{
                    callback.onFileReady(ruleFile)
                }


            }





        }





    }
}
