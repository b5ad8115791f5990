/*
 * Groups the selectable options for an application form, with one list per category. Each element
 * type is a small record of a choice.
 */
package com.brirafen.app.data.model.applicationFields

data class ApplicationFields(
    val drinkings: List<Drinking>,
    val experiences: List<Experience>,
    val faiths: List<Faith>,
    val incomes: List<Income>,
    val industries: List<Industry>,
    val languages: List<Language>,
    val qualifications: List<Qualification>,
    val settles: List<Settle>,
    val smokings: List<Smoking>,
    val statuses: List<RelationshipStatus>,
    val studies: List<Study>
)
