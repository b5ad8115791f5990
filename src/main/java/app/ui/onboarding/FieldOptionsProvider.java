/*
 * On each call, builds the navigation argument Bundle for a field selector screen for one option
 * category of the ApplicationFields. invoke reads the chosen list and maps each entry to its name,
 * keeping the list order. It then wraps the names with an illustration and a title in a
 * FieldSelectorFragmentArgument and returns that as a Bundle through FieldSelectorFragmentArgs.
 * ProfileFieldSelector later turns a chosen index back into an item with get on the same list, so
 * the two orders must stay aligned.
 */
package app.ui.onboarding;

import com.brirafen.app.R;
import com.brirafen.app.data.model.FieldSelectorFragmentArgument;
import com.brirafen.app.data.model.applicationFields.ApplicationFields;
import com.brirafen.app.data.model.applicationFields.Drinking;
import com.brirafen.app.data.model.applicationFields.Faith;
import com.brirafen.app.data.model.applicationFields.Language;
import com.brirafen.app.data.model.applicationFields.RelationshipStatus;
import com.brirafen.app.data.model.applicationFields.Settle;
import com.brirafen.app.data.model.applicationFields.Smoking;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.functions.Function0;

public final class FieldOptionsProvider implements Function0 {
    /**
     * Category mapping: 0 is languages, 1 smoking, 2 drinking, 3 settling plans, 4 relationship
     * status, and any other value is faith.
     */
    public final int kind;
    /**
     * The lists are fetched from this object at each invoke, not at construction.
     */
    public final ApplicationFields fields;

    public FieldOptionsProvider(ApplicationFields applicationFields, int i) {
        this.kind = i;
        this.fields = applicationFields;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                Iterable<Language> languages = this.fields.getLanguages();
                // collectionSizeOrDefault returns the source size when the source is a Collection,
                // and 10 otherwise, so the list is presized. An empty source gives an empty option
                // list.
                ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(languages, 10));
                Iterator<Language> iterator = languages.iterator();
                while (iterator.hasNext()) {
                    // Names are added in iteration order, so position i in the bundle names entry
                    // i of the source list.
                    arrayList.add(iterator.next().getName());
                }
                // The newline in the title splits it over two lines. toBundle converts the typed
                // argument into the Bundle form that navigation passes between destinations.
                return new FieldSelectorFragmentArgs(new FieldSelectorFragmentArgument(R.drawable.img_mother_tongue, "Your mother\ntongue", arrayList)).toBundle();
            case 1:
                Iterable<Smoking> smokings = this.fields.getSmokings();
                ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(smokings, 10));
                Iterator<Smoking> iterator2 = smokings.iterator();
                while (iterator2.hasNext()) {
                    arrayList2.add(iterator2.next().getName());
                }
                return new FieldSelectorFragmentArgs(new FieldSelectorFragmentArgument(R.drawable.img_do_you_smoke, "Do you smoke?", arrayList2)).toBundle();
            case 2:
                Iterable<Drinking> drinkings = this.fields.getDrinkings();
                ArrayList arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(drinkings, 10));
                Iterator<Drinking> iterator3 = drinkings.iterator();
                while (iterator3.hasNext()) {
                    arrayList3.add(iterator3.next().getName());
                }
                return new FieldSelectorFragmentArgs(new FieldSelectorFragmentArgument(R.drawable.img_your_drinking_habit, "Your drinking\nhabits", arrayList3)).toBundle();
            case 3:
                Iterable<Settle> settles = this.fields.getSettles();
                ArrayList arrayList4 = new ArrayList(CollectionsKt.collectionSizeOrDefault(settles, 10));
                Iterator<Settle> iterator4 = settles.iterator();
                while (iterator4.hasNext()) {
                    arrayList4.add(iterator4.next().getName());
                }
                return new FieldSelectorFragmentArgs(new FieldSelectorFragmentArgument(R.drawable.img_settling_down_plans, "Settling down\nplans", arrayList4)).toBundle();
            case 4:
                Iterable<RelationshipStatus> statuses = this.fields.getStatuses();
                ArrayList arrayList5 = new ArrayList(CollectionsKt.collectionSizeOrDefault(statuses, 10));
                Iterator<RelationshipStatus> iterator5 = statuses.iterator();
                while (iterator5.hasNext()) {
                    arrayList5.add(iterator5.next().getName());
                }
                return new FieldSelectorFragmentArgs(new FieldSelectorFragmentArgument(R.drawable.img_your_status, "Your status", arrayList5)).toBundle();
            // This is the default branch, not case 5, so any kind outside 0 to 4 falls back to the
            // faith list.
            default:
                Iterable<Faith> faiths = this.fields.getFaiths();
                ArrayList arrayList6 = new ArrayList(CollectionsKt.collectionSizeOrDefault(faiths, 10));
                Iterator<Faith> iterator6 = faiths.iterator();
                while (iterator6.hasNext()) {
                    arrayList6.add(iterator6.next().getName());
                }
                return new FieldSelectorFragmentArgs(new FieldSelectorFragmentArgument(R.drawable.faith_icon, "Your faith", arrayList6)).toBundle();
        }
    }
}
