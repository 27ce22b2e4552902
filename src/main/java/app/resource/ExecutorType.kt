/*
 * Names three executor kinds: a default, a thread pool and a serial one.
 */
package app.resource

enum class ExecutorType {
	DEFAULT_EXECUTOR,
	THREAD_POOL_EXECUTOR,
	SERIAL_EXECUTOR
}
