/*
 * Declares an empty class with no fields or behavior of its own.
 */
package com.zallero.yangchedou.nanchen.insurance

class InsuranceEvent
