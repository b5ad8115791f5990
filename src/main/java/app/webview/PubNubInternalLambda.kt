/*
 * Passes one argument to a PubNub SDK helper chosen by kind and returns that helper's result.
 */
package app.webview

import com.pubnub.api.models.consumer.objects.PNSortKey
import com.pubnub.internal.crypto.CryptoModuleImpl
import com.pubnub.internal.crypto.cryptor.AesCbcCryptor
import com.pubnub.internal.crypto.cryptor.HeaderParser
import com.pubnub.internal.crypto.cryptor.LegacyCryptor
import com.pubnub.internal.endpoints.objects.internal.CollectionQueryParameters
import com.pubnub.internal.models.server.SubscribeEnvelope
import com.pubnub.internal.subscribe.eventengine.effect.effectprovider.HandshakeProviderImpl

/**
 * The PubNub SDK internals that R8 merged into UnitLambda (crypto header sizes, sort-key encoding,
 * handshake). The PubNub SDK provides them itself and nothing in the app calls these kinds, so this
 * class stays out of the build.
 */
class PubNubInternalLambda(private val kind: Int) : (Any?) -> Any? {
    /**
     * The argument is cast to the helper's parameter type: Int for 17 to 21, PNSortKey for 25, and
     * SubscribeEnvelope for every other kind. A mismatch throws ClassCastException.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        // Kinds 17–21 and 25 return the helper's result instead of Unit.
        17 -> CryptoModuleImpl.a(p1 as Int)
        18 -> AesCbcCryptor.a(p1 as Int)
        19 -> HeaderParser.a(p1 as Int)
        20 -> LegacyCryptor.a(p1 as Int)
        21 -> LegacyCryptor.b(p1 as Int)
        // Any kind not listed reaches the SubscribeEnvelope helper.
        25 -> CollectionQueryParameters.a(p1 as PNSortKey)
        else -> HandshakeProviderImpl.a(p1 as SubscribeEnvelope)
    }
}
