package app.support

import org.json.JSONObject

/** Result of SpatialConversionModelsQuery: the model's download URL. */
class ModelsQueryResult(data: JSONObject) : QueryResponse(data)
