package br.com.elnonix.t2.log;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.auth.Session;
import br.com.elnonix.auth.User;
import br.com.elnonix.t2.config.Config;
import br.com.elnonix.util.JdbcUtil;

/**
 * TableLogger, salva o log na tabela LOG. A tabela de LOG pode ir para
 * qualquer banco de dados.
 * 
 * O INSERT pode ser configurado atraves do parametro de configuração RT.LOG.INSERT_DML
 */
public class TableLogger extends Logger {

	@Override
	public void log(LogMessage message) {
		try {
			String insertDml = br.com.elnonix.t2.config.Config.getInstance().getParameter("RT.LOG.INSERT_DML");
			BaseRuntime ctx = BaseRuntime.getContext();
			// se nao tiver no contexto de http...
			if (ctx == null){
				return;
			}
			
			Session session = ctx.getSession();
			User user = session.getCurrentUser();
			Long userId = null;
			if (user != null && user.getId() != null) {
				// The user id must be a numeric string. Otherwise the parse fails and the entry is
				// dropped by the catch below.
				userId = Long.parseLong(user.getId());
			}
			// The arguments must follow the placeholder order of RT.LOG.INSERT_DML: the
			// LOG_SEQUENCE id first, then the commented columns, with the numeric user id last.
			JdbcUtil.executeUpdate(ctx.getConnection("LOG"), insertDml, ctx.getNextVal("LOG_SEQUENCE", "LOG"),
					message.getStartDate(), // log_date
					message.getMessage() , // text
					session.getHost(), // client
					message.getDuration(), // duration
					message.getOrigin(), // origin
					message.getRecordId(), // record_id
					session.getId()!= null ? session.getId() : 0, // session_id
					message.getType(), // log_level
					user != null ?  user.getLoginName() : null, // user_code
					userId
							

			);
		} catch (Exception ignore) {
			// Failures are printed rather than thrown, so logging never breaks the caller.
			System.out.println(ignore.getMessage());
		}
	}
}
