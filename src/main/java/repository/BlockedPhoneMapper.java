package repository;

import androidx.arch.core.util.Function;

import app.mapper.DbPhoneMapper;
import app.repository.Result;

import model.CallInfo;

import spam.blocker.app.data.database.entities.DbPhone;

/**
 * Maps the number's blocklist row to a success Result; its data is null when the number is not
 * blocklisted.
 */
public final class BlockedPhoneMapper implements Function<DbPhone, Result<CallInfo>> {
    @Override
    public Result<CallInfo> apply(DbPhone phone) {
        return Result.success(phone == null ? null : DbPhoneMapper.toCallInfo(phone));
    }
}
