/*
 * Bundles the option lists for each category into one value; several of the shown element types
 * carry an is_selected flag.
 */
package com.dranorex.app.data.model.applicationFields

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
    val studies: List<Study>,
)
