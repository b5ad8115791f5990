package com.brirafen.app.data

import com.brirafen.app.data.api.AuthorisedRestApiService
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.model.PurchaseList
import com.brirafen.app.data.model.PurchaseListHash
import event.ApiEvent
import kotlinx.coroutines.flow.flow

// Each call emits a loading state first, then the result of the authorised API call
// or the error it failed with.
class Repository(
    private val authorisedRestApiService: AuthorisedRestApiService
) {

     /**
      * Cold flow: the request runs again for each collector, so collect once per user action.
      */
     fun passInvite(params: HashMap<String, String>) = flow {
        emit(ApiResponse.Loading)
        emit(try {
            ApiResponse.Success(authorisedRestApiService.passInvite(params))
        } catch (e: Throwable) {
            // Only the API call sits inside try; emit runs after it, so collector exceptions are
            // not caught and turned into Error.
            ApiResponse.Error(parseErrorBody(e))
        })
    }


    fun passProfile(params: HashMap<String, String>) = flow {
        emit(ApiResponse.Loading)
        emit(try {
            ApiResponse.Success(authorisedRestApiService.passProfile(params))
        } catch (e: Throwable) {
            ApiResponse.Error(parseErrorBody(e))
        })
    }

    /**
     * Emits ApiEvent rather than ApiResponse, so collectors must read this flow's states
     * differently from the other calls.
     */
    fun reUploadImageInappropriate()  = flow {
        emit(ApiEvent(null, 1))
        emit(try {
            val response= authorisedRestApiService.reUploadImageInappropriate("params")
            ApiEvent(response, 2)
        }catch (e:Throwable){
            // The raw throwable is passed on without parseErrorBody.
            ApiEvent(e)
        })
    }

    fun reportBlockProfile(params: HashMap<String, String>) = flow {
        emit(ApiResponse.Loading)
        emit(try {
            ApiResponse.Success(authorisedRestApiService.reportBlockProfile(params))
        } catch (e: Throwable) {
            ApiResponse.Error(parseErrorBody(e))
        })
    }

    fun resetPreferences() = flow {
        emit(ApiResponse.Loading)
        emit(try {
            ApiResponse.Success(authorisedRestApiService.resetSetting())
        } catch (e: Throwable) {
            ApiResponse.Error(parseErrorBody(e))
        })
    }

    fun restorePurchase(purchases: List<PurchaseListHash>) = flow {
        emit(ApiResponse.Loading)
        emit(try {
            val params = PurchaseList(data = purchases)
            ApiResponse.Success(authorisedRestApiService.restoreSubscription(params))
        } catch (e: Throwable) {
            ApiResponse.Error(parseErrorBody(e))
        })
    }
}
