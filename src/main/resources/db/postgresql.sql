-- Schema of the example application and of the framework's own tables (PostgreSQL).
set client_min_messages = warning;

create sequence if not exists pk_sequence;

-- Example application
create sequence if not exists customers_seq;
create table if not exists customers (
    id bigint not null primary key,
    name varchar(60) not null,
    cpf varchar(11),
    city varchar(40),
    active char(1),
    credit numeric(12,2),
    created_date date
);
