/*
 * Collects safety-tip Resources for SafetyTipsViewModel, copying each emission's data into its
 * safetyTips LiveData so later emissions replace earlier ones.
 */
package com.dranorex.app.viewmodels

import com.dranorex.app.data.response.home.SafetyTipResponse
import com.dranorex.app.utils.Resource
import kotlinx.coroutines.flow.FlowCollector

class SafetyTipsCollector constructor(
    private val viewModel: SafetyTipsViewModel
) : FlowCollector<Resource<SafetyTipResponse>> {

    override suspend fun emit(value: Resource<SafetyTipResponse>) {
        viewModel.safetyTips.value = value.data
    }

}
