package com.zallero.yangchedou.entity

/**
 * MY087's answer (LookMoreActivity): the same shape as PicListResult.
 */
typealias XLMY087 = PicListResult
