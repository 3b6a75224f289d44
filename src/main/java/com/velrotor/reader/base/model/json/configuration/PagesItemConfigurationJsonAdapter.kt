/*
 * Moshi adapter for PagesItemConfiguration. fromJson collects both keys in any order, skips the
 * rest and builds the object from whatever it found; toJson writes both keys. Neither field is
 * required, so an empty JSON object reads as a configuration with both values null.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

/**
 * Moshi code gen JsonAdapter
 */
class PagesItemConfigurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PagesItemConfiguration>() {
    /**
     * Positions 0 and 1 returned by selectName map to pageBarTitle and modules in the when below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("pageBarTitle", "modules")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "pageBarTitle")

    /**
     * Looked up with a parameterized List type so that Moshi hands each element to the
     * ModuleItemConfiguration adapter.
     */
    private val nullableListOfModuleItemConfigurationAdapter: JsonAdapter<List<ModuleItemConfiguration>?> =
            moshi.adapter<List<ModuleItemConfiguration>?>(Types.newParameterizedType(List::class.java,
            ModuleItemConfiguration::class.java), emptySet(), "modules")

    override fun toString(): String = buildString(44) {
            append("GeneratedJsonAdapter(").append("PagesItemConfiguration").append(')') }

    override fun fromJson(reader: JsonReader): PagesItemConfiguration {
        var pageBarTitle: String? = null
        var modules: List<ModuleItemConfiguration>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key needs both its name and its value skipped to keep the reader
                    // in step.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> pageBarTitle = nullableStringAdapter.fromJson(reader)
                1 -> modules = nullableListOfModuleItemConfigurationAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return PagesItemConfiguration(
                pageBarTitle = pageBarTitle,
                modules = modules
        )
    }

    override fun toJson(writer: JsonWriter, value_: PagesItemConfiguration?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        // Both keys are always named; whether a null value is then written or its key is dropped
        // depends on the writer's serializeNulls setting.
        writer.name("pageBarTitle")
        nullableStringAdapter.toJson(writer, value_.pageBarTitle)
        writer.name("modules")
        nullableListOfModuleItemConfigurationAdapter.toJson(writer, value_.modules)
        writer.endObject()
    }
}
