/*
 * Builder over a ProtoMessage held in the inherited message field. Every mutator calls
 * ensureMutable first and then passes the message to a static ProtoMessage setter, adder or
 * clearer. getValue, getCount and getItems read the message directly without that call. Nested
 * values given as builders (ItemBuilder, NestedRecordBuilder) are built at call time, and the
 * built message is what gets passed on.
 */
package unnamed;

import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RecordBuilder extends ProtoBuilder {
    public final void setText(String str) {
        // ensureMutable comes first in every write, so the ProtoMessage helper acts on the message
        // only after the base class has prepared it. The cast assumes message is a ProtoMessage
        // and throws ClassCastException otherwise.
        ensureMutable();
        ProtoMessage.setText((ProtoMessage) this.message, str);
    }

    public final void setIntValue(int i) {
        ensureMutable();
        ProtoMessage.setIntValue((ProtoMessage) this.message, i);
    }

    public final void setLongValue(long j) {
        ensureMutable();
        ProtoMessage.setLongValue((ProtoMessage) this.message, j);
    }

    public final void setName(String str) {
        ensureMutable();
        ProtoMessage.setName((ProtoMessage) this.message, str);
    }

    public final void setTimestamp(long j) {
        ensureMutable();
        ProtoMessage.setTimestamp((ProtoMessage) this.message, j);
    }

    public final void clearValue() {
        ensureMutable();
        ProtoMessage.clearValue((ProtoMessage) this.message);
    }

    public final void setAmount(long j) {
        ensureMutable();
        ProtoMessage.setAmount((ProtoMessage) this.message, j);
    }

    public final void setDeviceModel() {
        String str = Build.MODEL;
        ensureMutable();
        ProtoMessage.setDeviceModel((ProtoMessage) this.message);
    }

    public final void setCount(int i) {
        ensureMutable();
        ProtoMessage.setCount((ProtoMessage) this.message, i);
    }

    public final void setId(long j) {
        ensureMutable();
        ProtoMessage.setId((ProtoMessage) this.message, j);
    }

    public final void setDescription(String str) {
        ensureMutable();
        ProtoMessage.setDescription((ProtoMessage) this.message, str);
    }

    public final void clearList() {
        ensureMutable();
        ProtoMessage.clearList((ProtoMessage) this.message);
    }

    public final void setUrl(String str) {
        ensureMutable();
        ProtoMessage.setUrl((ProtoMessage) this.message, str);
    }

    public final void setToken(String str) {
        ensureMutable();
        ProtoMessage.setToken((ProtoMessage) this.message, str);
    }

    public final void clearFlag() {
        ensureMutable();
        ProtoMessage.clearFlag((ProtoMessage) this.message);
    }

    public final void clearOptional() {
        ensureMutable();
        ProtoMessage.clearOptional((ProtoMessage) this.message);
    }

    public final void clearAll() {
        // Like clearValue, clearList, clearFlag, clearOptional and clearItems, clearAll takes no
        // argument and only calls ensureMutable and the matching ProtoMessage clear helper.
        ensureMutable();
        ProtoMessage.clearAll((ProtoMessage) this.message);
    }

    public final void setEmail(String str) {
        ensureMutable();
        ProtoMessage.setEmail((ProtoMessage) this.message, str);
    }

    public final void setPhone(String str) {
        ensureMutable();
        ProtoMessage.setPhone((ProtoMessage) this.message, str);
    }

    public final void clearItems() {
        ensureMutable();
        ProtoMessage.clearItems((ProtoMessage) this.message);
    }

    public final void addTag(String str) {
        ensureMutable();
        ProtoMessage.addTag((ProtoMessage) this.message, str);
    }

    public final String getValue() {
        // getValue reads this.message without ensureMutable, since a read has no need to prepare
        // the message for writing.
        return ((ProtoMessage) this.message).getValue();
    }

    public final void setItem(int i, ItemBuilder itemBuilder) {
        ensureMutable();
        // The ItemBuilder is built now, and the result is stored at index i through the same
        // helper that setItemAt uses. Index rules are those of ProtoMessage.setItemAt.
        ProtoMessage.setItemAt((ProtoMessage) this.message, i, (ItemMessage) itemBuilder.build());
    }

    public final void setItemAt(int i, ItemMessage itemMessage) {
        // This is the variant of setItem that takes an already built ItemMessage.
        ensureMutable();
        ProtoMessage.setItemAt((ProtoMessage) this.message, i, itemMessage);
    }

    public final void addEntry(BusinessSettingsMessage businessSettingsMessage) {
        ensureMutable();
        ProtoMessage.addEntry((ProtoMessage) this.message, businessSettingsMessage);
    }

    public final void addItem(ItemBuilder itemBuilder) {
        ensureMutable();
        // The built item is appended. The builder's build() result must be an ItemMessage, or the
        // cast throws.
        ProtoMessage.addItem((ProtoMessage) this.message, (ItemMessage) itemBuilder.build());
    }

    public final void setRecord(NestedRecordBuilder nestedRecordBuilder) {
        ensureMutable();
        // NestedRecordBuilder.build() is cast to Record before it is set.
        ProtoMessage.setRecord((ProtoMessage) this.message, (Record) nestedRecordBuilder.build());
    }

    public final void addAllItems(ArrayList arrayList) {
        // The whole ArrayList is passed to ProtoMessage.addAllItems in a single call, after one
        // ensureMutable.
        ensureMutable();
        ProtoMessage.addAllItems((ProtoMessage) this.message, arrayList);
    }

    public final void setEnabled(boolean z) {
        ensureMutable();
        ProtoMessage.setEnabled((ProtoMessage) this.message, z);
    }

    public final void setTitle(String str) {
        ensureMutable();
        ProtoMessage.setTitle((ProtoMessage) this.message, str);
    }

    public final List getItems() {
        // The wrapper is a read-only view of the list that getItems returns, so callers cannot
        // add, remove or replace items through it.
        return Collections.unmodifiableList(((ProtoMessage) this.message).getItems());
    }

    public final void setKind(int i) {
        ensureMutable();
        ProtoMessage.setKind((ProtoMessage) this.message, i);
    }

    public final void setLabel(String str) {
        ensureMutable();
        ProtoMessage.setLabel((ProtoMessage) this.message, str);
    }

    public final int getCount() {
        // Like getValue, getCount reads straight from the message with no ensureMutable call.
        return ((ProtoMessage) this.message).getCount();
    }

    public final void setDisplayName(String str) {
        ensureMutable();
        ProtoMessage.setDisplayName((ProtoMessage) this.message, str);
    }

    public final void setList(ArrayList arrayList) {
        ensureMutable();
        ProtoMessage.setList((ProtoMessage) this.message, arrayList);
    }

    public final void setActive(boolean z) {
        ensureMutable();
        ProtoMessage.setActive((ProtoMessage) this.message, z);
    }

    public final void setStatus(int i) {
        ensureMutable();
        ProtoMessage.setStatus((ProtoMessage) this.message, i);
    }

    public final void setCreatedAt(long j) {
        ensureMutable();
        ProtoMessage.setCreatedAt((ProtoMessage) this.message, j);
    }

    public final void setNote(String str) {
        ensureMutable();
        ProtoMessage.setNote((ProtoMessage) this.message, str);
    }

    public final void setLevel(int i) {
        ensureMutable();
        ProtoMessage.setLevel((ProtoMessage) this.message, i);
    }

    public final void setUpdatedAt(long j) {
        ensureMutable();
        ProtoMessage.setUpdatedAt((ProtoMessage) this.message, j);
    }

    /**
     * The given ProtoMessageBase goes to ProtoBuilder. The mutators later cast the inherited
     * message field to ProtoMessage, so it must be one.
     */
    public RecordBuilder(ProtoMessageBase protoMessageBase) {
        super(protoMessageBase);
    }
}
