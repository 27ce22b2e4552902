/*
 * Serializable work item that runs via execute and accepts a Callback of any type.
 */
package app.resource

import java.io.Serializable
import network.ParsedRequest.Callback

interface Task : Serializable {
	fun execute()
	fun setCallback(callback : Callback<*>)
}
