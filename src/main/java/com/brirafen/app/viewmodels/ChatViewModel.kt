/*
 * Picks likeChat when connectLike is true and unlikeChat otherwise, returning the repository flow
 * as LiveData, which collects only while it is observed; chatState is a standalone MutableLiveData
 * that nothing here writes.
 */
package com.brirafen.app.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import com.brirafen.app.data.Repository

class ChatViewModel(val repository: Repository) : ViewModel() {

    val chatState = MutableLiveData<Any>()

    fun setChatLike(params: HashMap<String, Any>, connectLike: Boolean): LiveData<Any> {
        return if (connectLike) {
            repository.likeChat(params).asLiveData()
        } else {
            repository.unlikeChat(params).asLiveData()
        }
    }
}
